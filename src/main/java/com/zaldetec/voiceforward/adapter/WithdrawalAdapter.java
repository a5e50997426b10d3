/*
 * Shows a list of withdrawal records, one row per record, with amount, start time, serial number
 * and a status icon. The adapter starts with an empty list, so it can be attached before any data
 * arrives. setDatas swaps in a new list and redraws every row. Each row holder sends taps and long
 * presses to one optional listener shared by the whole adapter.
 */
package com.zaldetec.voiceforward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.WithdrawRecordentity;

import java.util.ArrayList;
import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.MyViewHolder> {
    private Context context;
    private List<WithdrawRecordentity.InfoBean.ResultBean> datas;
    public WithdrawalAdapter(Context context){
        this.context=context;
        datas = new ArrayList<>();
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show only
     * after another notify call. The list must not be null, since getItemCount calls size on it.
     */
    public void setDatas(List<WithdrawRecordentity.InfoBean.ResultBean> bean){
        this.datas = bean;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdrawal,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The amount always gets a plus sign, so an amount of 10 shows as +10; the two lines below
        // put fixed text labels before the time and the serial number.
        holder.profitnumber.setText("+" + datas.get(position).getAmount());
        holder.withdrawaltime.setText("提现发起时间：" + datas.get(position).getAddtime());
        holder.withdrawalodd.setText("提现流水号：" + datas.get(position).getOdd());
        // Status "1" picks the pending icon and any other non-null status picks the other one.
        // With a null status no icon is set, so a reused row keeps the icon from its last binding.
        if(datas.get(position).getStatus() != null) {
            if (datas.get(position).getStatus().equals("1")) {
                holder.bclogo.setBackgroundResource(R.drawable.icon_pendingapproval);
            } else {
                holder.bclogo.setBackgroundResource(R.drawable.icon_withdrawns);
            }
        }
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        TextView profitnumber,withdrawaltime,withdrawalodd;
        ImageView bclogo;
        public MyViewHolder(View itemView) {
            super(itemView);
            profitnumber = itemView.findViewById(R.id.profitnumber);
            withdrawaltime = itemView.findViewById(R.id.withdrawaltime);
            withdrawalodd = itemView.findViewById(R.id.withdrawalodd);
            bclogo = itemView.findViewById(R.id.bclogo);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(onItemClickListener != null){
                onItemClickListener.onClick(view,getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            if(onItemClickListener != null){
                onItemClickListener.onLongClick(view,getAdapterPosition());
                return true;
            }
            return false;
        }
    }
    public interface OnItemClickListener{
        void onClick(View view, int position);
        void onLongClick(View view, int position);
    }
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
