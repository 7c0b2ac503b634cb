/*
 * Shows a list of contacts rows, each with its name, a "(DOWN)" mark when its status is Stop, and
 * an image fetched by the row's no value. Tapping a row opens prpaid with that row's key, no,
 * name, bal, cat and status as extras. The adapter reads the list it was given on every bind and
 * count, so changes to that list show after a notify call.
 */
package com.elbetra.user.awallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class recyclerAdapter extends RecyclerView.Adapter<recyclerAdapter.ViewHolder> {
    public Drawable[] imagesl;
    List<contacts> list1;
    TypedArray imgdata;
    Context context1;
    public recyclerAdapter(Context context, List<contacts> list){
        // Keeps the caller's list reference itself; getItemCount and binding read it as it stands.
        context1=context;
        list1=list ;
    }
    @Override
    public recyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(layoutInflater, parent );
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        contacts current = list1.get( position );
        holder.title.setText( current.name );
        // The match ignores case, so "STOP" or "stop" also marks the row; any other status clears
        // the mark left by a reused view.
        if(current.status.equalsIgnoreCase("Stop"))
        {
            holder.stas.setText("(DOWN)");
        }
        else{
            holder.stas.setText("");
        }
        // The image address is a fixed base plus the row's no and ".png"; with the disk and memory
        // caches both off, every bind downloads it again, showing img_load while loading and on
        // failure.
        Glide.with( context1 ).load("http://operator-images.example/web-services/mobile-srv-new/opr-img/"+current.no +".png").placeholder(R.drawable.img_load).error(R.drawable.img_load).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.imga);
    }
    @Override
    public int getItemCount() {
        return list1.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView imga;
        private TextView txt_grid;
        private ImageView img_grid;
        public TextView stas;
        public TextView place;


        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super( inflater.inflate( R.layout.item, parent, false ) );

            imga = itemView.findViewById( R.id.img);
            title = itemView.findViewById( R.id.header );
            stas = itemView.findViewById( R.id.stater );
            itemView.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = v.getContext();
                    Intent intent = new Intent( context, prpaid.class );
                    Bundle b = new Bundle();
                    // The position is looked up at tap time, so a reused holder opens the row it
                    // shows now; the op_id extra carries the row's no.
                    b.putString( "key", list1.get( getAdapterPosition() ).getKey() );
                    b.putString( "op_id", list1.get( getAdapterPosition() ).getNo() );
                    b.putString( "name", list1.get( getAdapterPosition() ).getName() );
                    b.putString( "bal", list1.get( getAdapterPosition() ).getBal() );
                    b.putString( "cat", list1.get( getAdapterPosition() ).getCat() );
                    b.putString( "stat", list1.get( getAdapterPosition() ).getStatus() );
                    intent.putExtras( b );

                    context.startActivity( intent );
                }
            } );
        }
    }
}
