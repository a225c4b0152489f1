package com.elvelia.ITracker.Lite.Profile;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter that shows each Country's name in the item layout's text view.
 */
public class CountryAdapter extends ArrayAdapter<Country> {

    /**
     * textViewResourceId names the TextView inside the item layout that gets each Country's
     * toString().
     */
    public CountryAdapter(Context context, int resource, int textViewResourceId, List<Country> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
