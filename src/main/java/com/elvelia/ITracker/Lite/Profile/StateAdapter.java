package com.elvelia.ITracker.Lite.Profile;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter that shows each State's name in the item layout's text view.
 */
public class StateAdapter extends ArrayAdapter<State> {

    /**
     * textViewResourceId names the TextView in the item layout that gets each State's name.
     */
    public StateAdapter(Context context, int resource, int textViewResourceId, List<State> objects) {
        super(context, resource, textViewResourceId, objects);
    }
}
