/*
 * Shows a paged list of voices for one category title and lets the user play, collect or forward
 * each item. Pages of 15 come from getvoicelist, which reads and advances a page counter shared by
 * the first load, pull-to-refresh and load-more. Each answer is appended to the adapter, and the
 * empty or error views are switched to match. Item actions work on the local file path: playback
 * through SilkUtil while the tapped AudioPlayerView animates, or JSON lists stored in SharedUtil
 * under "listsc" and "voicelist". Any change of the fragment's visibility hint stops playback.
 */
package com.zaldetec.voiceforward.view.sonview.voice;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.adapter.VoicelistAdapter;
import com.zaldetec.voiceforward.api.ApiRetrofit;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.entity.Voiceentity;
import com.zaldetec.voiceforward.util.SilkUtil;
import com.zaldetec.voiceforward.view.sonview.home.AudioPlayerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.wrapper.RefreshFooterWrapper;
import com.scwang.smart.refresh.layout.wrapper.RefreshHeaderWrapper;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Paged voice list for one category title. Playing, collecting and forwarding an item all download
 * its audio through DownloadTask first.
 */
public class VoicelistFrangment extends Fragment {
    private VoicelistAdapter adapter;
    private RecyclerView rl;
    /**
     * Created together with each view. setUserVisibleHint checks it for null because the hint may
     * arrive before any view exists.
     */
    private SilkUtil silkUtil;
    /**
     * Next page to request, counting from 1. It advances after each code-0 answer and is reset to
     * 1 by a new view or a refresh.
     */
    private int page = 1;
    private RefreshLayout refreshLayout;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private ProgressBar bufferid;
    private String termTitle;
    /**
     * Every AudioPlayerView tapped for playback, in tap order and with duplicates, so that any
     * stop can halt all animations and not only the current one.
     */
    List<AudioPlayerView> trxtplayslist = new ArrayList<>();
    /**
     * Collected local file paths, mirroring the JSON stored under "listsc" in SharedUtil. The list
     * is reloaded on resume and again before each collect.
     */
    private List<String> listsc = new ArrayList<>();

    /**
     * The argument is stored under "str" and read back as termTitle in onActivityCreated.
     */
    public static VoicelistFrangment getInstance(String termTitle) {
        VoicelistFrangment sf = new VoicelistFrangment();
        Bundle bundle = new Bundle();
        bundle.putString("str", termTitle);
        sf.setArguments(bundle);
        return sf;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_voicelist, null);
        tv_no_date = root.findViewById(R.id.tv_no_date);
        icon_novisitor = root.findViewById(R.id.image_no_visitor);
        bufferid = root.findViewById(R.id.bufferid);
        rl = root.findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoicelistAdapter(getContext());
        // A new view starts a new, empty list, so loading starts again at page 1.
        page = 1;
        silkUtil = new SilkUtil();
        adapter.setOnItemClickListener(new VoicelistAdapter.OnItemClickListener() {
            @Override
            public void onClickplaymusic(Voiceentity.DataBean dataBean, AudioPlayerView trxtplay) {
                // The view is added before the download starts, so later stops reach it even if
                // this download fails.
                trxtplayslist.add(trxtplay);
                // The URL is percent-decoded before the task both fetches it and names the cached
                // file after its last segment. "a%20b.silk" is stored as "a b.silk", and a later
                // tap on the same item finds that file without downloading again.
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String path) {
                        // onEnd stops this view and then every view in trxtplayslist, so an
                        // earlier item that is still animating is reset too.
                        silkUtil.playandstopmusic(path, new SilkUtil.DecodeListener() {
                            @Override
                            public void onStart() {
                                Log.d("print", getClass().getSimpleName() + ">>>>---开始---------->");
                                trxtplay.startAnim();
                            }

                            @Override
                            public void onEnd(String path) {
                                Log.d("print", getClass().getSimpleName() + ">>>>---播放结束---------->");
                                trxtplay.stopAnim();
                                for (AudioPlayerView audioPlayerView : trxtplayslist) {
                                    audioPlayerView.stopAnim();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {

                            }
                        });

                    }
                }).setcontext(getContext()).execute(Uri.decode(dataBean.getUrl()));
            }

            @Override
            public void onClickcollection(Voiceentity.DataBean dataBean) {
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String path) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + path);
                        // Starts from the stored list, which the favourites tab may have changed.
                        // Duplicate paths are skipped, so collecting the same voice twice keeps
                        // one entry. The whole list is rewritten as JSON each time.
                        String stored = SharedUtil.getString("listsc");
                        listsc = stored != null ? new Gson().fromJson(stored, Groupnameentity.class).getList() : new ArrayList<String>();
                        if (!listsc.contains(path)) {
                            listsc.add(path);
                        }
                        Groupnameentity groupname = new Groupnameentity();
                        groupname.setList(listsc);
                        SharedUtil.putString("listsc", new Gson().toJson(groupname));
                        // This toast is shown even when the path was already in the list.
                        Toast.makeText(getContext(), "收藏成功", Toast.LENGTH_SHORT).show();


                    }
                }).setcontext(getContext()).execute(Uri.decode(dataBean.getUrl()));
            }

            @Override
            public void onClickzhuanfa(Voiceentity.DataBean dataBean) {
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String path) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + path);

                        // Forwarding stops any playback and the animation of every tapped view
                        // before the event is posted.
                        silkUtil.stopmusic();
                        for (AudioPlayerView audioPlayerView : trxtplayslist) {
                            audioPlayerView.stopAnim();
                        }

                        // "voicelist" is overwritten with a one-path list each time, so only the
                        // latest forwarded voice is kept under that key.
                        List<String> listdatas = new ArrayList<>();
                        listdatas.add(path);
                        Groupnameentity groupname = new Groupnameentity();
                        groupname.setList(listdatas);
                        SharedUtil.putString("voicelist", new Gson().toJson(groupname));
                        // The screen change is left to the subscribers of this event; this
                        // fragment only posts it.
                        EventBus.getDefault().post(new FirstEvent("gotoHomeFragment"));
                        Toast.makeText(getContext(), "请选择转发对象", Toast.LENGTH_SHORT).show();


                    }
                }).setcontext(getContext()).execute(Uri.decode(dataBean.getUrl()));
            }
        });
        rl.setAdapter(adapter);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        // The refresh kernel brings no default header and footer; without them it never refreshes or loads more.
        refreshLayout.setRefreshHeader(new RefreshHeaderWrapper(new ProgressBar(getContext())));
        refreshLayout.setRefreshFooter(new RefreshFooterWrapper(new ProgressBar(getContext())));
        // The header and the footer can each be pulled to 1.5 times their own height.
        refreshLayout.setHeaderMaxDragRate(1.5f);
        refreshLayout.setFooterMaxDragRate(1.5f);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The counter is reset before the request so the refresh asks for page 1. The
                // progress bar shown here is hidden again by getvoicelist's callbacks.
                page = 1;
                adapter.refresh();
                bufferid.setVisibility(View.VISIBLE);
                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                getvoicelist();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests the current page, which the last answer has already advanced.
                getvoicelist();
            }
        });

        return root;

    }

    @Override
    public void onResume() {
        super.onResume();
        // A null value leaves the in-memory list as it was. Stored JSON replaces it and picks up
        // any changes saved under "listsc" since the last read.
        String stored = SharedUtil.getString("listsc");
        if (stored != null) {
            listsc = new Gson().fromJson(stored, Groupnameentity.class).getList();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("print", getClass().getSimpleName() + ">>>>------onPause------->");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("print", getClass().getSimpleName() + ">>>>------setUserVisibleHint------->" + isVisibleToUser);
        // Runs on every visibility change, whether true or false. Once a view exists, it stops
        // playback and all animations either way.
        if (silkUtil != null) {
            silkUtil.stopmusic();
            for (AudioPlayerView audioPlayerView : trxtplayslist) {
                audioPlayerView.stopAnim();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments exist only when the fragment was built through getInstance; otherwise
        // getArguments() returns null here. termTitle must be set before the first getvoicelist
        // call, which sends it as the category.
        termTitle = getArguments().getString("str");
        getvoicelist();
    }

    public void getvoicelist() {
        // Sends page as a string with a fixed page size of 15 and handles the answer on the main
        // thread, because every callback touches views. RxJava calls onCompleted only after a
        // successful call and not after onError, so onError ends both the refresh and the
        // load-more itself.
        ApiRetrofit.getInstance().getApiService().getvoicelist(termTitle, page + "", "15")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Voiceentity>() {
                    @Override
                    public void onCompleted() {
                        // page has advanced in onNext for every answer with code 0, including
                        // empty pages. After the first load page is 2, and after a refresh it is
                        // 2 again.
                        refreshLayout.finishRefresh();
                        bufferid.setVisibility(View.GONE);

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // The list is hidden even when earlier pages are loaded; the next code-0
                        // answer with data makes it visible again.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Voiceentity voiceentity) {
                        System.out.println(voiceentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-------1------>" + voiceentity.toString());
                        // A non-zero code keeps page and ends a load-more as failed. onCompleted
                        // still ends the refresh.
                        if (voiceentity.getCode() == 0) {
                            // A non-empty page is appended after the earlier ones, and this is the
                            // only branch that makes the list visible again.
                            if (voiceentity.getData().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                rl.setVisibility(View.VISIBLE);
                                adapter.addDatas(voiceentity.getData());
                                refreshLayout.finishLoadMore();
                            } else {
                                // An empty first page means the title has no voices at all, while
                                // an empty later page means the end. For example, 15 items on page
                                // 1 and then nothing on page 2 stops further load-more.
                                if (page == 1) {
                                    icon_novisitor.setImageResource(R.drawable.icon_novisitor1);
                                    icon_novisitor.setVisibility(View.VISIBLE);
                                    tv_no_date.setText("暂无数据");
                                    tv_no_date.setVisibility(View.VISIBLE);
                                    rl.setVisibility(View.GONE);
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }


                            }
                            page++;
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }

                    }
                });
    }

}
