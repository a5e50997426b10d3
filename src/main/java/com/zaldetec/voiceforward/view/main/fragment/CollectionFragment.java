/*
 * Shows the user's saved favourite voice clips in a list, plays a clip when its row is tapped and
 * marks one clip as the one to forward. Favourites live in SharedUtil as Gson JSON under "listsc"
 * and are re-read by load() on each resume, after each favourite toggle and when a FirstEvent with
 * message "CollectionFragment" arrives. The chosen clip is stored as a one-item JSON list under
 * "voicelist". The forward button only posts "gotoHomeFragment" once a clip has been chosen in
 * this fragment instance. EventBus registration is paired across onResume and onPause.
 */
package com.zaldetec.voiceforward.view.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.adapter.VoicecacheAdapter;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.util.SilkUtil;
import com.zaldetec.voiceforward.view.sonview.home.AudioPlayerView;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CollectionFragment extends Fragment {

    /**
     * Sample rate passed to SilkUtil.playandstop on every row tap; it is never changed in this
     * class.
     */
    private int mSampleRate = 24000;
    private RecyclerView recyclerView;
    private VoicecacheAdapter voicecacheAdapter;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    /**
     * Clip picked for forwarding; onClickchecks clears it before adding, so it holds zero or one
     * path and is kept only in memory.
     */
    private List<String> list = new ArrayList<String>();
    /**
     * Favourite paths; load() replaces this reference with the list parsed from "listsc", so later
     * toggles edit that parsed list.
     */
    private List<String> favourites = new ArrayList<String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection, container, false);//关联布局文件
        tv_no_date = view.findViewById(R.id.tv_no_date);
        icon_novisitor = view.findViewById(R.id.image_no_visitor);
        SilkUtil silkUtil = new SilkUtil();

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        voicecacheAdapter = new VoicecacheAdapter(getContext());
        recyclerView.setAdapter(voicecacheAdapter);
        // Row callbacks from the adapter. Each one receives the row position plus the clip path or
        // the widget that was tapped.
        voicecacheAdapter.setOnItemClickListener(new VoicecacheAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String path, AudioPlayerView trxtplay) {
                // The decode listener drives the row's AudioPlayerView: the animation starts in
                // onStart and stops in onEnd.
                silkUtil.playandstop(path, mSampleRate, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print", getClass().getSimpleName() + ">>>>---开始---------->");
                        trxtplay.startAnim();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---缓冲---------->");
                    }

                    @Override
                    public void onEnd(String path) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---播放结束---------->");
                        trxtplay.stopAnim();

                    }
                });
            }

            @Override
            public void onClickCheckBox(int position, String file, boolean isSelect, TextView collection) {

                // contains() guards keep the list free of duplicates. For example, checking a path
                // that is already a favourite leaves the list size unchanged.
                if (isSelect) {
                    if (!favourites.contains(file)) {
                        favourites.add(file);
                    }
                } else {
                    if (favourites.contains(file)) {
                        favourites.remove(file);
                    }
                }

                // The whole list is rewritten to "listsc" on every toggle, and then load()
                // re-reads it so the empty-state views match the new count.
                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(favourites);
                Gson gson = new Gson();
                String jsonobj = gson.toJson(groupnameentity);
                SharedUtil.putString("listsc", jsonobj);
                collection.setSelected(isSelect);
                load();
            }

            @Override
            public void onClickchecks(int position, String file) {
                // Tells the adapter which row is now chosen, so it can show the selection.
                voicecacheAdapter.setPositions(position);

                // Clearing first means a new pick replaces the old one instead of adding to it.
                list.clear();
                list.add(file);
                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(list);
                Gson gson = new Gson();
                String jsonobj = gson.toJson(groupnameentity);
                SharedUtil.putString("voicelist", jsonobj);
                Log.d("print", getClass().getSimpleName() + ">>>>-------xx------>" + list.size());
            }

            @Override
            public void onClickedit(int position, String txt) {

            }
        });

        view.findViewById(R.id.gotowechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the in-memory list, so a "voicelist" entry saved by an earlier
                // instance does not count here.
                if (list.size() != 0) {
                    EventBus.getDefault().post(new FirstEvent("gotoHomeFragment"));
                    Toast.makeText(getContext(), "请选择转发对象", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), "请选择需要转发的语音", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so events are only handled while the
        // fragment is resumed. EventBus rejects a second register of the same subscriber, which is
        // why the two calls must stay balanced.
        EventBus.getDefault().register(this);

        load();
    }
    /**
     * Rebuilds the screen from storage. With no stored JSON, or an empty list, it shows the "no
     * favourites" text and icon and hides the list. Otherwise it hands the list to the adapter.
     */
    private void load() {

        String Listjson = SharedUtil.getString("listsc");
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + Listjson);
        //判断是否有保存的收藏列表
        if (Listjson != null) {
            Gson gson = new Gson();
            //通过Gson解析得到对象
            Groupnameentity newBean = gson.fromJson(Listjson, Groupnameentity.class);
            favourites = newBean.getList();
            if (favourites.size() != 0) {
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is only given data in this branch; in the empty branches it keeps
                // its old rows, and the RecyclerView is hidden instead.
                voicecacheAdapter.setDatas(favourites);
            } else {
                tv_no_date.setText("暂无收藏音频");
                tv_no_date.setVisibility(View.VISIBLE);
                icon_novisitor.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } else {
            tv_no_date.setText("暂无收藏音频");
            tv_no_date.setVisibility(View.VISIBLE);
            icon_novisitor.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Other screens post this message to make this fragment reload its favourites.
        if (event.getMsg().equals("CollectionFragment")) {
            load();
        }

    }

}
