/*
 * Holds one card's cid, description, front and back strings and an integer position. All five
 * fields are set once by the constructor and are read only through getters, with no setters shown.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

public class Row_card {
    String cid;
    String description;
    String front;
    String back;
    /**
     * Plain int position; nothing here checks its range or its uniqueness across cards.
     */
    int pos;

    public Row_card(String cid, String description, String front, String back, int pos) {
        this.cid = cid;
        this.description = description;
        this.front = front;
        this.back = back;
        this.pos = pos;
    }

    public int getPos() {
        return pos;
    }

    public String getCid() {
        return cid;
    }

    public String getDescription() {
        return description;
    }

    public String getFront() {
        return front;
    }

    public String getBack() {
        return back;
    }
}
