package com.elvelia.ITracker.Lite.Profile;

/**
 * One state: the name the spinner shows and the zone (two-letter code) the server gets.
 */
public class State {
    String name;
    String zone;

    public State(String name, String zone) {
        this.name = name;
        this.zone = zone;
    }

    public String getZone() {
        return zone;
    }

    @Override
    public String toString() {
        // The spinner shows this name; the server value comes from getZone() instead.
        return name;
    }
}
