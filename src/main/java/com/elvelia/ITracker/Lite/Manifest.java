/*
 * Declares the app-specific C2D_MESSAGE permission name as a constant for code use.
 */
package com.elvelia.ITracker.Lite;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.elvelia.ITracker.Lite.permission.C2D_MESSAGE";
    }
}
