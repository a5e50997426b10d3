package com.zaldetec.voiceforward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.voiceforward.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists names as grid cells of which one is marked. A tap only reports the cell; the caller marks
 * it with setPositions.
 */
public class GroupnameoneAdapter extends RecyclerView.Adapter<GroupnameoneAdapter.MyViewHolder>{
    private Context context;
    /**
     * Held by reference, not copied. Changes the caller makes to the list show after the next
     * notify.
     */
    private List<String> datas;
    /**
     * Index of the marked cell; -1 means none.
     */
    private int checkedPosition = RecyclerView.NO_POSITION;

    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GroupnameoneAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * d must not be null, since getItemCount calls size() on it.
     */
    public void setDatas(List<String> d) {
        datas = d;
        notifyDataSetChanged();
    }

    /**
     * Marks cell p; the full redraw unmarks the one marked before.
     */
    public void setPositions(int p) {
        // Passing -1 (NO_POSITION) unmarks every cell.
        this.checkedPosition = p;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_groupname, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        holder.nametext.setText(datas.get(i));
        // Always set, because a recycled holder keeps the check state of the row it showed before.
        holder.checkBox.setChecked(i == checkedPosition);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView nametext;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox);
            nametext = itemView.findViewById(R.id.nametext);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the item is being removed or is not laid out yet. Such
                    // taps are dropped.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onClick(pos, datas.get(pos));
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, String name);
    }
}
