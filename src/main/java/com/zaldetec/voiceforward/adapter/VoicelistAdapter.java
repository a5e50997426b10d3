/*
 * Shows voice clips from a list of data beans; each row has its text, a category icon, and buttons
 * for favorite, play and forward. setDatas replaces the list, addDatas extends it and refresh
 * empties it, each followed by notifyDataSetChanged. Binding sets only the text and the icon. Each
 * holder registers its three button handlers once; these look up the bean at the holder's current
 * position and pass it to the listener, and the play button also passes the row's AudioPlayerView.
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
import com.zaldetec.voiceforward.entity.Voiceentity;
import com.zaldetec.voiceforward.view.sonview.home.AudioPlayerView;

import java.util.ArrayList;
import java.util.List;

public class VoicelistAdapter extends RecyclerView.Adapter<VoicelistAdapter.MyViewHolder>{
    private Context context;
    private List<Voiceentity.DataBean> datas;
    
    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public VoicelistAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<Voiceentity.DataBean> d) {
        // The caller's list becomes the adapter's own list, so later calls to addDatas and refresh
        // modify that same list.
        datas = d;
        notifyDataSetChanged();
    }
    public void addDatas(List<Voiceentity.DataBean> d) {

        // Adds the new beans after the existing rows, for example when a further page is loaded.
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
        View view = LayoutInflater.from(context).inflate(R.layout.item_voicelist, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,  int i) {
        holder.nametext.setText(datas.get(i).getContent());
        String termTitle = datas.get(i).getTermTitle();

        // A switch on a String compares with equals, so the title must match a label exactly; for
        // example, "搞笑" selects icon_imagegx. A title that matches none of the five labels leaves
        // the ImageView untouched.
        switch (termTitle){
            case "日常":{
                holder.voiceimage.setImageResource(R.drawable.icon_imagerc);
                break;
            }case "搞笑":{
                holder.voiceimage.setImageResource(R.drawable.icon_imagegx);
                break;
            }case "爱情":{
                holder.voiceimage.setImageResource(R.drawable.icon_imageaq);
                break;
            }case "游戏":{
                holder.voiceimage.setImageResource(R.drawable.icon_imageyx);
                break;
            }case "流行":{
                holder.voiceimage.setImageResource(R.drawable.icon_imagelx);
                break;
            }
            default:
                break;
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView collection,playmusic,zhuanfa;
        ImageView voiceimage;
        TextView nametext;
        AudioPlayerView trxtplay;
        public MyViewHolder(View itemView) {
            super(itemView);
            collection = itemView.findViewById(R.id.collection);
            // Listeners are set here rather than in onBindViewHolder so that each holder registers
            // them only once. They read getAdapterPosition at click time, so a recycled holder
            // always reports the bean it currently shows.
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // getAdapterPosition() is -1 between notifyDataSetChanged and the next
                        // layout, so such a click reports nothing.
                        onItemClickListener.onClickcollection(datas.get(getAdapterPosition()));
                    }
                }
            });
            playmusic = itemView.findViewById(R.id.playmusic);
            playmusic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // trxtplay is assigned later in the constructor, but the handler reads the
                        // field only when clicked, and by then it has been assigned.
                        onItemClickListener.onClickplaymusic(datas.get(getAdapterPosition()),trxtplay);
                    }
                }
            });
            zhuanfa = itemView.findViewById(R.id.zhuanfa);
            zhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        onItemClickListener.onClickzhuanfa(datas.get(getAdapterPosition()));
                    }
                }
            });
            voiceimage = itemView.findViewById(R.id.voiceimage);
            nametext = itemView.findViewById(R.id.nametext);
            trxtplay=itemView.findViewById(R.id.trxtplay);
        }

    }

    /**
     * Each callback receives the clicked bean; the play callback also gets the row's player view
     * to drive.
     */
    public interface OnItemClickListener {
        void onClickcollection(Voiceentity.DataBean voiceentity);
        void onClickplaymusic(Voiceentity.DataBean voiceentity, AudioPlayerView trxtplay);
        void onClickzhuanfa(Voiceentity.DataBean voiceentity);
    }
}
