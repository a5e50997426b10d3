/*
 * Lists invited users from a list of result beans, one row per user. Each row shows an avatar, a
 * nickname, the invite payment, a phone number and a registration time. setDatas swaps in a new
 * list and rebinds every row, and onBindViewHolder reads the bean at the row's index. The holder
 * registers itself for click and long click on the whole row so that events can reach the listener
 * set through setOnItemClickListener.
 */
package com.zaldetec.voiceforward.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.SecindInvitationentity;

import java.util.ArrayList;
import java.util.List;

public class SecondInvitationAdapter extends RecyclerView.Adapter<SecondInvitationAdapter.MyViewHolder>{
    private Context context;
    private List<SecindInvitationentity.InfoBean.ResultBean> datas;


    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SecondInvitationAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<SecindInvitationentity.InfoBean.ResultBean> d) {
        // The caller's list is kept by reference; getItemCount and binding read it directly, so
        // later changes to it appear only after another notify call.
        datas = d;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_secondinvitation, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        // The avatar is loaded only when a URL is present; when the value is empty or null, the
        // ImageView is left as it was.
        if (!TextUtils.isEmpty(datas.get(i).getHeadTmg())){
            Glide.with(context).load(datas.get(i).getHeadTmg()).into(holder.imagemyheard);
        }
        // A missing nickname is shown as three asterisks, so the name field never keeps the text
        // of a previously bound row.
        if (!TextUtils.isEmpty(datas.get(i).getNickname())){
            holder.name.setText(datas.get(i).getNickname());
        }else {
            holder.name.setText("***");
        }
        // Concatenating with an empty string turns the payment into text whatever its type; an int
        // passed straight to setText would select the overload that looks up a string resource id.
        holder.payment.setText(""+(datas.get(i).getInvitePayment()));
        holder.phonenumber.setText(datas.get(i).getPhone());
        holder.time.setText(datas.get(i).getRegTime());
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imagemyheard;
        TextView phonenumber, payment,name,time;

        public MyViewHolder(View itemView) {
            super(itemView);
            imagemyheard = itemView.findViewById(R.id.imagemyheard);
            phonenumber = itemView.findViewById(R.id.phonenumber);
            payment = itemView.findViewById(R.id.paymentid);
            name=itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Consumes the long press by returning true only when a listener is set, and passes
            // that listener the adapter position.
            if (onItemClickListener != null) {
                onItemClickListener.onLongClick(v, getAdapterPosition());
                return true;
            }
            return false;
        }


    }

    /**
     * Callback contract for the owning screen; a long press carries the row position.
     */
    public interface OnItemClickListener {
        void onClick(View view, int isSelect, int mypostion, String orderid);

        void onLongClick(View view, int position);

        void onClicknumberphone(View view, String mobilePhone, String studentName);
    }
}
