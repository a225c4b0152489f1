package com.elvelia.ITracker.Lite.My_Cards_Notices;

/**
 * Pairs a card with a numeric id.
 */
public class Row_card_edit {
    public long id;
    public Row_card row_cases;

    public Row_card_edit(long id, Row_card row_cases) {
        this.id = id;
        this.row_cases = row_cases;
    }

    public long getId() {
        return id;
    }

    public Row_card getRow_cases() {
        return row_cases;
    }
}
