/*
 * Reuses recyclerAdapter8's row creation and binding and only adds a click listener to each
 * holder. The listener is set once, when the holder is created, not on every bind.
 */
package com.elbetra.user.awallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The downline rows of recyclerAdapter8; a tap opens stock_trans for that user's mobile.
 */
public class recycler_sel_tran extends recyclerAdapter8 {
    public recycler_sel_tran(Context context, List<contacts8> list){
        super(context, list);
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time from the final holder, so a recycled row opens
                // the user it shows now. That user's key and mob go to stock_trans as extras.
                contacts8 current = list1.get(holder.getAdapterPosition());
                Intent intent = new Intent(v.getContext(), stock_trans.class);
                intent.putExtra("key", current.key);
                intent.putExtra("mob", current.mob);
                v.getContext().startActivity(intent);
            }
        });
        return holder;
    }
}
