/*
 * Pairs a Row_card with a long id; both fields are public, so callers can read them directly or
 * through the getters.
 */
package com.elvelia.ITracker.Lite.My_Cards_Notices;

public class Row_card_edit {
    public long id;
    public Row_card row_card;

    public Row_card_edit(long id, Row_card row_card) {
        this.id = id;
        this.row_card = row_card;
    }

    public long getId() {
        return id;
    }

    public Row_card getRow_card() {
        return row_card;
    }
}
