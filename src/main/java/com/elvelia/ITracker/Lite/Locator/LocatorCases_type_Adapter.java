/*
 * Binds a list of Row_Locator_case_type rows to a RecyclerView, one inflated adapter_casetype1 row
 * per item, showing its title and a tick image only on the selected row. A tap anywhere on a row
 * hands that row's item to the OnItemClickListener given to the constructor; the adapter keeps no
 * selection state of its own and reads all of it from the items.
 */
package com.elvelia.ITracker.Lite.Locator;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.R;

import java.util.List;

public class LocatorCases_type_Adapter extends RecyclerView.Adapter<LocatorCases_type_Adapter.MyViewHolder> {
    private List<Row_Locator_case_type> casesList;
    Context context;
    private OnItemClickListener mListener;
    public LocatorCases_type_Adapter(List<Row_Locator_case_type> casesList, Context c, OnItemClickListener listener) {
        this.casesList = casesList;
        this.context = c;
        mListener = listener;
    }

    /**
     * Holds the title view and the selection image of one row, so each bind only sets values and
     * does not search the row's views again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title;
        ImageView btn_select;

        public MyViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            btn_select = (ImageView) view.findViewById(R.id.btn_select);
        }

        /**
         * Called on every bind; since holders are recycled, setting the click listener again makes
         * a reused row report its current item, not the one it showed before.
         */
        public void bind(final Row_Locator_case_type item, final LocatorCases_type_Adapter.OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
        }

    }

    /**
     * Callback for row taps, supplied by the screen that owns the list.
     */
    public interface OnItemClickListener {
        void onItemClick(Row_Locator_case_type item);
    }

    @Override
    public LocatorCases_type_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_casetype1, parent, false);
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself.
        return new LocatorCases_type_Adapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LocatorCases_type_Adapter.MyViewHolder holder, final int position) {
        final Row_Locator_case_type cases = casesList.get(position);
        holder.txt_title.setText(cases.getCt_title());
        holder.bind(cases, mListener);

        // Both branches are needed: a recycled holder may still show the tick from an earlier row,
        // so it has to be hidden explicitly.
        if(cases.isSelect()){
            holder.btn_select.setVisibility(View.VISIBLE);
        }else{
            holder.btn_select.setVisibility(View.GONE);
        }
    }
    @Override
    public int getItemCount() {
        return casesList.size();
    }
}
