/*
 * Adapter over a list of contact2 recharges. onCreateViewHolder inflates a row, and
 * onBindViewHolder writes the number, operator, amount with a rupee sign, status and date. Each
 * holder's click listener looks its row up again by adapter position and passes the recharge's
 * fields to rech_details as extras. The list is held by reference, so changes the caller makes to
 * it appear only after a notify call.
 */
package com.elbetra.user.awallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds contact2 rows to R.layout.item2. A tap opens rech_details for that recharge.
 */
public class recyclerAdapter2 extends RecyclerView.Adapter<recyclerAdapter2.ViewHolder> {
    List<contact2> list1;
    public recyclerAdapter2(Context context, List<contact2> list){
        // The Context argument is not stored; rows inflate from the parent's context.
        list1=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item2, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        contact2 current = list1.get(position);
        holder.no.setText(current.rech_no);
        holder.op.setText(current.op_name);
        holder.amt.setText("₹ "+current.rch_amt);
        holder.status.setText(current.status);
        holder.date.setText(current.date);
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView no,op,amt,status,date;
        public ViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.r_no);
            op = itemView.findViewById(R.id.r_op);
            amt = itemView.findViewById(R.id.r_amt);
            status = itemView.findViewById(R.id.r_status);
            date = itemView.findViewById(R.id.r_date);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not at bind time, so a recycled holder
                    // opens the recharge it currently shows.
                    contact2 current = list1.get(getAdapterPosition());
                    Context context = v.getContext();
                    Intent intent = new Intent(context, rech_details.class);
                    intent.putExtra("op_name", current.op_name);
                    // The details screen gets s_id as "id" and the row's no field as "txnid".
                    intent.putExtra("id", current.s_id);
                    intent.putExtra("status", current.status);
                    intent.putExtra("tick_sta", current.ticket_status);
                    intent.putExtra("amt", current.rch_amt);
                    intent.putExtra("no", current.rech_no);
                    intent.putExtra("date", current.date);
                    // The key travels with each row, so the details screen can act for the account
                    // without asking home for it.
                    intent.putExtra("key", current.key);
                    intent.putExtra("txnid", current.no);
                    context.startActivity(intent);
                }
            });
        }
    }
}
