package com.elvelia.ITracker.Lite.Profile;

/**
 * One row of the countries table; the spinner shows its name.
 */
public class Country {
    int id;
    String name;

    public Country(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // An ArrayAdapter shows each item's toString(), so this text is what the spinner shows.
        return name;
    }
}
