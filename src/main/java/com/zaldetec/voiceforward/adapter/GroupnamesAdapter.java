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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists group names as rows with a check box; any number of rows can be ticked. A tap toggles the
 * row and reports the name with its new state.
 */
public class GroupnamesAdapter extends RecyclerView.Adapter<GroupnamesAdapter.MyViewHolder>{
    private Context context;
    /**
     * Held by reference. setDatas does not copy the list.
     */
    private List<String> datas;
    /**
     * Tick state keyed by name. Callers may write it directly (select all, clear) and then call
     * notifyDataSetChanged.
     */
    public Map<String, Boolean> mSelectMap = new HashMap<>();

    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GroupnamesAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Ticks are kept by name, so they survive a new list. Names no longer listed keep their map
     * entries.
     */
    public void setDatas(List<String> d) {
        datas = d;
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
        holder.checkBox.setChecked(isSelected(datas.get(i)));
    }

    private boolean isSelected(String name) {
        // A name that is not in the map counts as unticked.
        Boolean selected = mSelectMap.get(name);
        return selected != null && selected;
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
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Rows with the same name share one tick, so toggling one flips all of them
                    // after a redraw.
                    String name = datas.get(pos);
                    boolean selected = !isSelected(name);
                    mSelectMap.put(name, selected);
                    // Only this row's box is updated, with no notify. Other rows with the same
                    // name show the new state only when rebound.
                    checkBox.setChecked(selected);
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(pos, name, selected);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(int pos, String name, boolean selected);
    }
}
