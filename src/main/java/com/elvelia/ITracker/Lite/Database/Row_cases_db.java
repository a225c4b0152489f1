/*
 * One cases row, with id and pos kept as strings; getPos parses pos and throws
 * NumberFormatException if it is not an integer.
 */
package com.elvelia.ITracker.Lite.Database;

public class Row_cases_db {
    String id,pos;

    public Row_cases_db(String pos,String id) {
        this.pos=pos;
        this.id=id;
    }

    public int getPos() {
        return Integer.parseInt(pos);
    }

    public String getId() {
        return id;
    }
}
