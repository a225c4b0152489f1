/*
 * Binds a list of Row_case_type items to rows inflated from adapter_casetype1, each showing its
 * title and a select mark that is visible only for the selected item. Every bind attaches a click
 * handler to the whole row that passes that row's item to the OnItemClickListener given in the
 * constructor. The adapter never changes selection state itself. The list is stored as passed, not
 * copied, so item count and contents follow the caller's list.
 */
package com.elvelia.ITracker.Lite.Report;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.R;

import java.util.List;

public class Cases_type_Adapter extends RecyclerView.Adapter<Cases_type_Adapter.MyViewHolder> {

    private List<Row_case_type> casesList;
    Context context;
    private OnItemClickListener mListener;

    public Cases_type_Adapter(List<Row_case_type> casesList, Context context, OnItemClickListener listener) {
        this.casesList = casesList;
        this.context = context;
        mListener = listener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_title;
        ImageView btn_select;

        public MyViewHolder(View view) {
            super(view);
            txt_title = (TextView) view.findViewById(R.id.txt_title);
            btn_select = (ImageView) view.findViewById(R.id.btn_select);

        }

        /**
         * Runs on every bind, so a recycled view's click listener is replaced and always reports
         * the item now shown in it.
         */
        public void bind(final Row_case_type item, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onItemClick(item);
                }
            });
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
        final Row_case_type cases = casesList.get(position);
        holder.txt_title.setText(cases.getCt_title());

        holder.bind(cases, mListener);
        // Both branches set visibility because holders are reused; without the else, a reused row
        // could keep a previous item's mark.
        if(cases.isSelect()){
            holder.btn_select.setVisibility(View.VISIBLE);
        }
        else {
            holder.btn_select.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return casesList.size();
    }
    public interface OnItemClickListener {
        void onItemClick(Row_case_type item);
    }
}
