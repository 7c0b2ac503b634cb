/*
 * Adapter over contacts8 rows that shows the name, stock with a rupee sign, mobile and
 * designation. It has no click handling; recycler_sel_tran adds that on top. updateList swaps in a
 * new list and redraws, so a search can show a filtered subset without building a new adapter.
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
 * Binds contacts8 rows (downline users) to R.layout.item8. updateList shows a filtered list.
 */
public class recyclerAdapter8 extends RecyclerView.Adapter<recyclerAdapter8.ViewHolder> {
    List<contacts8> list1;
    public recyclerAdapter8(Context context, List<contacts8> list){
        list1=list;
    }
    public void updateList(List<contacts8> list){
        // The reference is replaced, not merged, and notifyDataSetChanged then rebinds every
        // visible row from the new list.
        list1=list;
        notifyDataSetChanged();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item8, parent, false));
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        contacts8 current = list1.get(position);
        holder.name.setText(current.nam);
        // The stock text is prefixed as it comes, with no number formatting, so "1500" shows as "₹
        // 1500".
        holder.stock.setText("₹ "+current.stock);
        holder.mob.setText(current.mob);
        holder.type.setText(current.degn);
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,stock,mob,type;
        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.u_name);
            stock = itemView.findViewById(R.id.u_stock);
            mob = itemView.findViewById(R.id.u_mob);
            type = itemView.findViewById(R.id.u_type);
        }
    }
}
