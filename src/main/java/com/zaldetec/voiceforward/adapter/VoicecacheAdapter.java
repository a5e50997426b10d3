/*
 * Lists saved voice files by path, showing for each a duration, a shortened name, a size, a
 * modification time, a favorite toggle and a single-choice check box. Favorites live in
 * mSelectMap, keyed by path. setDatas seeds this map from a JSON list stored under "listsc", and
 * the favorite button flips an entry before reporting to the listener. checkedPosition marks the
 * one checked row, and setPositions moves it. A duration comes from counting 20 ms frames after a
 * 10-byte header; the static gettime instead uses MediaPlayer when the path lacks "arm".
 */
package com.zaldetec.voiceforward.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.view.sonview.home.AudioPlayerView;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.SharedUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicecacheAdapter extends RecyclerView.Adapter<VoicecacheAdapter.MyViewHolder>{
    private Context context;
    private List<String> datas;
    /**
     * Static, so every adapter instance shares this one pattern to format each file's lastModified
     * milliseconds as date and time down to seconds.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Index of the single row whose check box is shown checked; NO_POSITION (-1) matches no row,
     * so at first every box is unchecked.
     */
    public int checkedPosition = RecyclerView.NO_POSITION;


    //    设置item的点击的监听事件
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    /**
     * Maps a path to its favorite flag; a path with no entry counts as not a favorite, the same as
     * false.
     */
    public Map<String, Boolean> mSelectMap =new HashMap<>();
    public VoicecacheAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setDatas(List<String> d) {
        // The saved favorites are read as JSON; when getString returns null, only the new list is
        // installed and the map is left unchanged.
        String listsc = SharedUtil.getString("listsc");
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + listsc);
        if (listsc!=null) {
            Gson gson=new Gson();
            Groupnameentity groupnameentity = gson.fromJson(listsc, Groupnameentity.class);

            List<String> list = groupnameentity.getList();

            if (list.size() == 0) {
            } else {
                // Marks every saved path as true; entries for other paths are not removed, so
                // flags set earlier through the favorite button survive a reload.
                for (String nameString:list){
                    mSelectMap.put(nameString,true);
                }

            }

        }

        datas = d;
        notifyDataSetChanged();
    }
    public void uptposstion(int p,String s) {
        // Replaces the path at index p in place and rebinds all rows; p must lie between 0 and
        // size-1, or List.set throws.
        datas.set(p,s);
        notifyDataSetChanged();
    }

    public List<String> getDatas() {
        return datas;
    }

    public void setPositions(int p) {
        // Rebinding every row clears the box on the previously checked row and checks row p, so at
        // most one box is ever checked.
        this.checkedPosition = p;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voicecache, viewGroup, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder,  int i) {
        File file = new File(datas.get(i));
        try {
            // The row's duration comes from frame counting; if that call throws any exception, the
            // row shows "0”" instead.
            gettime(holder.trxtplay,datas.get(i));
        } catch (Exception e) {
            holder.trxtplay.setText("0”");
        }
        String fileName = file.getName();
        // The stem is the file name before its last dot. A stem longer than 8 characters is cut to
        // its last 8, so message123456.amr shows ge123456; a shorter stem shows the full name with
        // its extension.
        String stem = fileName.substring(0, fileName.lastIndexOf("."));
        if (stem.length()>8){
            String name = stem.substring(stem.length() - 8, stem.length());
            holder.nametext.setText(name);
        }else {
            holder.nametext.setText(file.getName());
        }

        // File.length() returns 0 for a missing file, which getFormatSize shows as 0KB.
        holder.sizetext.setText(getFormatSize(file.length()));
        String da = formatter.format(new Date(file.lastModified()));
        holder.timetext.setText(da);


        // The null check protects the unboxing: a path absent from the map falls to the else
        // branch and shows the plain favorite label, while a favorite shows the cancel label.
        if (mSelectMap.get(datas.get(i))!=null && mSelectMap.get(datas.get(i))==true){
            holder.collection.setSelected(true);
            holder.collection.setText("取消收藏");
        }else {
            holder.collection.setSelected(false);
            holder.collection.setText("收藏");
        }
        // Each bind sets the box explicitly, because a recycled holder would otherwise keep the
        // checked state of the row it showed last.
        if (i == checkedPosition) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

    }

    /**
     * Reads the file as a sequence of frames, each a 2-byte little-endian length followed by that
     * many bytes, and writes the total in whole seconds to trxtplay with a ” suffix.
     */
    public void gettime(TextView trxtplay, String audioSavePath) {
        int ret = 0;

        byte[] byteSilk = new byte[1024];
        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(audioSavePath)))) {
            // Skips the 10-byte header that comes before the first frame length.
            dis.read(new byte[10]);
            int frame_count = 0 ;
            // 逐帧读取，统计帧数（每帧20毫秒）
            while (true) {
                ret = dis.available();
                if (ret <= 0) {

                    break;
                }
                // readShort reads big-endian, so reversing the bytes yields the little-endian
                // length; the bytes 0x20 0x00 give 32.
                short byteSizeshort = dis.readShort();
                short frameSize = Short.reverseBytes(byteSizeshort);
                Log.d("SILK", "doInBackground: byteSize = " + frameSize);
                // Counting stops at a zero or negative length, when no bytes remain available, or
                // when a frame is shorter than its stated length; frames counted up to that point
                // still count.
                if (frameSize <= 0) {
                    break;
                }
                ret = dis.read(byteSilk, 0, frameSize);
                Log.d("SILK", "doInBackground: ret = " + ret);
                if (ret < frameSize) {
                    break;
                }
                frame_count ++;
            }
            // Integer division drops partial seconds: 149 frames are 2980 ms and show 2”, while
            // 150 frames show 3”.
            trxtplay.setText(frame_count*20 / 1000 + "”");
        } catch (IOException e) {
            e.printStackTrace();
            trxtplay.setText("0”");
        }


    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView collection,nametext,timetext,sizetext;
        CheckBox checkBox;
        AudioPlayerView trxtplay;
        ImageView edit;
        public MyViewHolder(View itemView) {
            super(itemView);
            collection = itemView.findViewById(R.id.collection);
            nametext = itemView.findViewById(R.id.nametext);
            trxtplay=itemView.findViewById(R.id.trxtplay);
            checkBox = itemView.findViewById(R.id.checkBox);
            sizetext = itemView.findViewById(R.id.sizetext);
            edit = itemView.findViewById(R.id.edit);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        onItemClickListener.onClickedit(getAdapterPosition(),datas.get(getAdapterPosition()));
                    }
                }
            });
            timetext = itemView.findViewById(R.id.timetext);
            trxtplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // The listener receives the row's player view together with the path, so
                        // playback can be shown in that row.
                        onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()),trxtplay);
                    }
                }
            });
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // The check box toggles itself when clicked; the adapter only reports the
                        // path, and checkedPosition changes only when the caller calls
                        // setPositions.
                        onItemClickListener.onClickchecks(getAdapterPosition(),datas.get(getAdapterPosition()));
                    }
                }
            });
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null && getAdapterPosition()!=RecyclerView.NO_POSITION){
                        // The new flag is the opposite of the button's current selected state and
                        // is stored before the listener runs. The button is not re-selected here,
                        // so its look changes on the next bind unless the listener updates the
                        // TextView it receives.
                        mSelectMap.put(datas.get(getAdapterPosition()),!collection.isSelected());
                        onItemClickListener.onClickCheckBox(getAdapterPosition(),datas.get(getAdapterPosition()),!collection.isSelected(),collection);
                    }
                }
            });
        }


    }
    /**
     * 转换文件大小
     */
    public static String getFormatSize(double fileSize) {
        // Each unit is reached by dividing the previous one by 1024, and the first quotient below
        // 1 selects the unit beneath it; anything under 1024 bytes returns 0KB.
        double  kiloByte = fileSize/1024;
        if(kiloByte < 1) {
            return "0KB";
        }

        double  megaByte = kiloByte/1024;
        if(megaByte < 1) {
            // Going through Double.toString gives the BigDecimal the short decimal form, which is
            // then rounded half-up to one place: 1536 bytes give 1.5KB.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
        }

        double  gigaByte = megaByte/1024;
        if(gigaByte < 1) {
            // For example, 5,000,000 bytes are 4882.8 KB, which is 4.768 MB, so the result is
            // 4.8MB.
            BigDecimal result2  = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
        }

        double  teraBytes = gigaByte/1024;
        if(teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
        }
        // There is no unit above TB, so anything of 1 TB or more takes this branch; 2048 TB prints
        // 2048.0TB.
        BigDecimal result4 = new BigDecimal(teraBytes);
        return  result4.setScale(1, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    /**
     * 用MediaPlayer获取音频时长（毫秒），失败时返回0
     */
    public static long getDuration(String path) {
        long duration = 0;
        // prepare() runs synchronously, so the caller waits while the source is parsed; the
        // finally block releases the player whether the call succeeds or fails.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            // Any failure leaves duration at 0, and callers receive 0 as the result.
            Log.d("print", ">>>>------" + "时间" + "------->" + e);
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }
    /**
     * 获取音频时长（毫秒）：路径含"arm"时按帧数计算，否则用MediaPlayer
     */
    public static int gettime(String path) {
        // Paths without "arm" are measured by MediaPlayer, and its long millisecond value is cast
        // to int.
        if (!path.contains("arm")){
            return (int) getDuration(path);
        }
        int ret = 0;

        byte[] byteSilk = new byte[1024];

        try (DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(path)))) {
            dis.read(new byte[10]);

            int frame_count = 0 ;
            // 逐帧读取，统计帧数（每帧20毫秒）
            while (true) {
                ret = dis.available();
                if (ret <= 0) {

                    break;
                }
                short byteSizeshort = dis.readShort();
                short frameSize = Short.reverseBytes(byteSizeshort);
                Log.d("SILK", "doInBackground: byteSize = " + frameSize);
                if (frameSize <= 0) {
                    break;
                }
                ret = dis.read(byteSilk, 0, frameSize);
                Log.d("SILK", "doInBackground: ret = " + ret);
                if (ret < frameSize) {
                    break;
                }
                frame_count ++;
            }
            // Uses the same frame walk as the instance gettime but returns unrounded milliseconds;
            // 149 frames give 2980.
            return frame_count*20;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }


    }

    /**
     * Callbacks for taps on play, favorite, check box and edit; each receives the adapter position
     * and the file path.
     */
    public interface OnItemClickListener {
        void onClick(int position, String path, AudioPlayerView trxtplay);
        void onClickCheckBox(int position,String path, boolean collected, TextView collection);
        void onClickchecks(int position, String path);
        void onClickedit(int position, String path);
    }
}
