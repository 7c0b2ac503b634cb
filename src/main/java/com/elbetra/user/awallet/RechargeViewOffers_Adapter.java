/*
 * Shows each offer as a row with its amount and description. Tapping a row opens prpaid with that
 * offer's data. The list is held by reference as passed in, and getItemCount reports its size, so
 * the rows are exactly the list's elements in order.
 */
package com.elbetra.user.awallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RechargeViewOffers_Adapter extends RecyclerView.Adapter<RechargeViewOffers_Adapter.ViewHolder> {
    private List<RechargeViewOffers_Contacts> list1;
    private Context context;
    public RechargeViewOffers_Adapter(Context context,List<RechargeViewOffers_Contacts> list1) {
        this.list1 = list1;
        this.context = context;
    }

    @Override
    public RechargeViewOffers_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_view_offer_row, parent, false);
        return new RechargeViewOffers_Adapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RechargeViewOffers_Adapter.ViewHolder holder, int position) {
        RechargeViewOffers_Contacts current = list1.get(position);
        // Reads the package-private fields directly rather than the getters. An amount of "199"
        // shows as "₹ 199".
        holder.txt_amount.setText("₹ " + current.amount);
        holder.txt_description.setText(current.description);
    }

    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_amount,txt_description;
        Button btn_ticket;
        public ViewHolder(View itemView) {
            super(itemView);
            txt_amount = itemView.findViewById(R.id.txt_amount);
            txt_description = itemView.findViewById(R.id.txt_description);
            // The listener is attached once per holder, and the row is looked up with
            // getAdapterPosition at click time, so a recycled holder opens the offer it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    final Intent intent = new Intent(context,prpaid.class);
                    Bundle bundle = new Bundle();
                    // prpaid receives "cat", "number", "amt", "op_id", "name", "bal" and "stat" in
                    // a bundle plus "key" as a separate extra; putExtras merges them into the same
                    // intent. Circle and description are not forwarded.
                    bundle.putString("cat",list1.get(getAdapterPosition()).getCat());
                    bundle.putString("number",list1.get(getAdapterPosition()).getNumber());
                    bundle.putString("amt",list1.get(getAdapterPosition()).getRechAmount());
                    bundle.putString("op_id",list1.get(getAdapterPosition()).getOprID());
                    bundle.putString("name",list1.get(getAdapterPosition()).getOprName());
                    bundle.putString("bal",list1.get(getAdapterPosition()).getBal());
                    bundle.putString("stat",list1.get(getAdapterPosition()).getStatus());
                    intent.putExtra("key",list1.get(getAdapterPosition()).getKey());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

}
