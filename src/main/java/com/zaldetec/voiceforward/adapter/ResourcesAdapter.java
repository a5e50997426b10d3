/*
 * Shows a scrolling list of resource entries and forwards taps on a row to a listener set by the
 * caller. Each row shows a creation time, a name, a main image and a small avatar. The adapter
 * holds one list: setDatas replaces it, addDatas appends to it and refresh empties it, and each of
 * these then calls notifyDataSetChanged so every visible row is rebound. onCreateViewHolder
 * inflates the rows and onBindViewHolder fills each one from the entry at the same index. The
 * holder turns a click or long click on the whole row into a listener call.
 */
package com.zaldetec.voiceforward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.Resourcesentity;

import java.util.ArrayList;
import java.util.List;

public class ResourcesAdapter extends RecyclerView.Adapter<ResourcesAdapter.MyViewHolder>{
    private Context context;
    private List<Resourcesentity.InfoBean> datas;


    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public ResourcesAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * After this call the adapter keeps the caller's list itself, not a copy, so later calls to
     * addDatas and refresh change that same list.
     */
    public void setDatas(List<Resourcesentity.InfoBean> d) {
        datas = d;
        notifyDataSetChanged();
    }
    public void addDatas(List<Resourcesentity.InfoBean> d) {

        // Appends to whichever list is current, so a new page extends the rows already shown; for
        // example, 20 rows plus 10 added gives a getItemCount of 30.
        datas.addAll(d);
        notifyDataSetChanged();
    }

    public void refresh() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself while the row
        // still takes its layout parameters from the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.item_resources, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        holder.tiemid.setText(datas.get(i).getCreTime());
        holder.username.setText(datas.get(i).getLogoName());
        // Glide loads both images asynchronously and ties each request to the context's lifecycle;
        // binding a recycled holder replaces any earlier request on the same ImageView.
        Glide.with(context).load(datas.get(i).getImgUrl()).into(holder.resourcesimage);
        Glide.with(context).load(datas.get(i).getLogoUrl()).into(holder.imagemyheard);

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView resourcesimage,imagemyheard;
        TextView tiemid, username;

        public MyViewHolder(View itemView) {
            super(itemView);
            tiemid = itemView.findViewById(R.id.tiemid);
            username = itemView.findViewById(R.id.username);
            resourcesimage = itemView.findViewById(R.id.resourcesimage);
            imagemyheard = itemView.findViewById(R.id.imagemyheard);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getAdapterPosition() is -1 (NO_POSITION) between notifyDataSetChanged and the
                // next layout, so such a click reports nothing.
                onItemClickListener.onClick(v, datas.get(getAdapterPosition()));
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                // A long press passes only the position, not the entry. Returning true consumes
                // the event so no ordinary click follows; with no listener, false lets the view
                // handle the press normally.
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * Callbacks that a screen implements to react to rows: a tap delivers the entry itself and a
     * long press delivers its adapter position.
     */
    public interface OnItemClickListener {
        void onClick(View view, Resourcesentity.InfoBean infoBean);

        void onLongClick(View view, int position);
    }
}
