/*
 * Shows each case of a list in a row with the applicant's name, receipt number, case title and
 * status, and turns taps into screen changes. onBindViewHolder fills a recycled holder from the
 * case at its position. It stores that case as the tag of the row's click area and of its button,
 * so each listener reads the case bound at the moment of the tap rather than a captured position.
 * Tapping the row opens AddNewCase with the case's fields as extras and "edit" set to true.
 * Tapping the button opens CheckCasesStatus with the receipt number and the fields it later posts
 * back.
 */
package com.elvelia.ITracker.Lite.My_Case;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elvelia.ITracker.Lite.R;

import java.util.List;

public class Cases_Adapter extends RecyclerView.Adapter<Cases_Adapter.MyViewHolder> {

	/**
	 * The adapter keeps the list it was given, not a copy, so changes to it show only after the
	 * owner notifies the adapter.
	 */
	private List<Row_cases> casesList;
    Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title,txt_case,txt_type,txt_status;
        public Button btn;
        View vClick;

        public MyViewHolder(View view) {
            super(view);
            btn            = (Button) view.findViewById(R.id.btnAddNewCase);
            title          = (TextView) view.findViewById(R.id.title);
            txt_case       = (TextView) view.findViewById(R.id.txt_case_value);
            txt_type       = (TextView) view.findViewById(R.id.txt_type_value);
            txt_status     = (TextView) view.findViewById(R.id.txt_status);
            vClick         = view.findViewById(R.id.vClick);
        }
    }

    public Cases_Adapter(List<Row_cases> casesList, Context context) {
        this.casesList = casesList;
        this.context   = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_my_cases, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        Row_cases cases = casesList.get(position);
        // Example: first name "F", last name "L" and title "T" give the title "F L's T".
        holder.title.setText(cases.getFirst_name()+" "+cases.getLast_name()+"'s "+cases.getCase_title());
        holder.txt_case.setText(cases.getRecieptNo());
        holder.txt_type.setText(cases.getCase_title());
        holder.txt_status.setText(cases.getCase_status());

        // Tags are rewritten on every bind, so a recycled holder never keeps the case of a row it
        // showed before.
        holder.btn.setTag(cases);
        holder.vClick.setTag(cases);
        
        holder.vClick.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Row_cases cases = (Row_cases) v.getTag();

                CasesStatus.onPause = true;

                Intent intent =  new Intent(context,AddNewCase.class);

                // These keys ("id", "fn", "ln" and the rest) differ from those the button sends to
                // CheckCasesStatus, so AddNewCase must read them under these exact names; "status"
                // carries getStatus, not the case_status shown in the row.
                intent.putExtra("id", cases.getCid());
                intent.putExtra("fn", cases.getFirst_name());
                intent.putExtra("ln", cases.getLast_name());
                intent.putExtra("ctype", cases.getCase_title());
                intent.putExtra("receipt", cases.getRecieptNo());
                intent.putExtra("email", cases.getApplicant_email());
                intent.putExtra("status", cases.getStatus());
                intent.putExtra("edit", true);

                // With this flag, startActivity also succeeds when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Row_cases cases = (Row_cases) v.getTag();
                Intent intent=new Intent(context,CheckCasesStatus.class);
                String receipt=cases.getRecieptNo();
                intent.putExtra("receipt", receipt);

                // CheckCasesStatus reads these exact keys and puts the values, with the status it
                // fetches, into its update request.
                intent.putExtra("case_type",cases.getCase_type());
                intent.putExtra("cid",cases.getCid());
                intent.putExtra("firstName",cases.getFirst_name());
                intent.putExtra("lastName",cases.getLast_name());
                intent.putExtra("applicantEmail",cases.getApplicant_email());

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return casesList.size();
    }
}
