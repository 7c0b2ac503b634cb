/*
 * Adapter over contacts_pur rows, each bound to name, account number, narration, date and a stock
 * amount with a rupee sign. Rows have no click action. The list is held by reference, so the
 * adapter shows exactly what the report screen built, in that order.
 */
package com.elbetra.user.awallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Binds contacts_pur rows to R.layout.item_pur.
 */
public class recyclerAdapter_pur extends RecyclerView.Adapter<recyclerAdapter_pur.ViewHolder> {
    /**
     * Held by reference; rows appear in the list's order.
     */
    List<contacts_pur> list1;
    public recyclerAdapter_pur(Context context, List<contacts_pur> list){
        // The context argument is not kept; inflation uses the parent's context.
        list1=list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pur, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        contacts_pur current = list1.get(position);
        holder.name.setText(current.name);
        // The stock text is prefixed as it comes, with no number formatting, so "1500" shows as "₹
        // 1500".
        holder.stock.setText("₹ "+current.stock);
        holder.acc.setText(current.acc_no);
        holder.narr.setText(current.narr);
        holder.date.setText(current.date);
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,stock,acc,narr,date;
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.p_name);
            stock = itemView.findViewById(R.id.p_stock);
            acc = itemView.findViewById(R.id.p_acc);
            narr = itemView.findViewById(R.id.p_narr);
            date = itemView.findViewById(R.id.p_date);
        }
    }
}
