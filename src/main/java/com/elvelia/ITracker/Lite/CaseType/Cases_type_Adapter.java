/*
 * Binds a list of Row_case_type items to rows of the adapter_casetype1 layout. Each bind sets the
 * title, shows or hides the tick image from the item's select flag, and hooks a row click that
 * hands the bound item to the listener given at construction. The list is kept by reference and is
 * never changed here.
 */
package com.elvelia.ITracker.Lite.CaseType;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.R;

import java.util.List;

/**
 * Lists the case types from the server by title; a tap on a row is reported through
 * OnItemClickListener, and the type passed into the picker shows the tick.
 */
public class Cases_type_Adapter extends RecyclerView.Adapter<Cases_type_Adapter.MyViewHolder> {

    private List<Row_case_type> casesList;
    Context context;
    /**
     * Called on every row click without a null check, so the caller must pass a listener.
     */
    private OnItemClickListener mListener;

    public Cases_type_Adapter(List<Row_case_type> casesList, Context context, OnItemClickListener listener) {
        this.casesList = casesList;
        this.context = context;
        mListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title;
        ImageView btn_select;

        public MyViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            btn_select = (ImageView) view.findViewById(R.id.btn_select);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_casetype1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The click listener is rebuilt on every bind, so a recycled view reports the item now at
        // this position and not the one it showed before.
        final Row_case_type cases = casesList.get(position);
        holder.txt_title.setText(cases.getCt_title());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(cases);
            }
        });
        // Both branches are set because views are reused, and GONE rather than INVISIBLE means an
        // unselected row leaves no empty space where the tick would be.
        holder.btn_select.setVisibility(cases.isSelect() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return casesList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(Row_case_type item);
    }
}
