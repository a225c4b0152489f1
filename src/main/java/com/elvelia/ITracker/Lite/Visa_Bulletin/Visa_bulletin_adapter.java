/*
 * Binds each bulletin row to a button showing its year text, and routes clicks one of two ways.
 * Ordinary rows open VisaWebview on the row's link. The row labelled "Previous 12 Months" calls
 * back into the BulletinAdapter listener so its owner can extend the list. The row list is held by
 * reference, so the owner's changes show once the adapter is rebuilt.
 */
package com.elvelia.ITracker.Lite.Visa_Bulletin;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvelia.ITracker.Lite.R;

import java.util.List;

public class Visa_bulletin_adapter extends RecyclerView.Adapter<Visa_bulletin_adapter.MyViewHolder> {

    /**
     * Used to start VisaWebview when an ordinary row is clicked.
     */
    Context context;
    public BulletinAdapter bulletinAdapter;

    private List<Visa_bulletin_row> visaList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public Button btn;

        public MyViewHolder(View view) {
            super(view);
            btn = (Button) view.findViewById(R.id.btn);
        }
    }


    public Visa_bulletin_adapter(List<Visa_bulletin_row> visaList, Context context, BulletinAdapter bulletinAdapter) {
        this.visaList = visaList;
        this.context = context;
        this.bulletinAdapter = bulletinAdapter;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_visa_bulletin, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        final Visa_bulletin_row visa = visaList.get(position);

        holder.btn.setText(visa.getYear());


            // The default tag holds the label for the click test, and the keyed tags hold the link
            // and the adapter position, so the listener reads them from the clicked view.
            holder.btn.setTag(visa.getYear());
            holder.btn.setTag(R.id.btn,visa.getURL());
            holder.btn.setTag(R.id.lin,position);


        holder.btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if (!v.getTag().toString().equals("Previous 12 Months"))
                {
                    Intent i = new Intent(context, VisaWebview.class);
                    i.putExtra("web",v.getTag(R.id.btn).toString());
                    // Starting an activity from a non-activity context, such as the application
                    // context the owning screen passes in, requires this flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
                else
                {
                    // The paging row keeps an integer counter in its link field, and parseInt
                    // turns it into the year argument; a non-numeric value would throw
                    // NumberFormatException. The position tells the owner where to scroll after
                    // the list grows.
                    bulletinAdapter.getYear(Integer.parseInt(v.getTag(R.id.btn).toString()),Integer.parseInt(v.getTag(R.id.lin).toString()));
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return visaList.size();
    }
    /**
     * Implemented by the owner to load the next page when the paging row is clicked.
     */
    public interface BulletinAdapter
    {
        public void  getYear(int year,int pos);
    }


}
