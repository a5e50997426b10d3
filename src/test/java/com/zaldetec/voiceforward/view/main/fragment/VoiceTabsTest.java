package com.zaldetec.voiceforward.view.main.fragment;

import static android.os.Looper.getMainLooper;
import static com.scwang.smart.refresh.layout.constant.RefreshState.None;
import static com.zaldetec.voiceforward.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.SharedUtil;
import com.zaldetec.stubserver.StubServer;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.view.main.activity.MainActivity;
import com.zaldetec.voiceforward.view.sonview.voice.DownloadTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** The voice tab (VoiceFragment, VoicelistFrangment, DownloadTask), favourites, MusicServer. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTabsTest {
    /**
     * Page requests for every category go here, and tests count them.
     */
    private static final String LIST = "/apis/Yuyin/yuyinList";
    /**
     * Fixed modification time, so the date shown on favourite rows is known.
     */
    private static final long TIME = 1700000000000L;
    private MainActivity main;

    /** Runs the main looper and its clock until condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds: 20 s of looper clock and at least 4 s real time, so background threads
        // can progress. The last check gives the failure message.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static View row(RecyclerView rv, int position) throws InterruptedException {
        // Rows exist only after layout, so this waits for the holder.
        await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        String s = "";
        // Joins TextView texts depth-first in child order, e.g. five two-letter tab titles give a
        // 10-character string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += text(((ViewGroup) v).getChildAt(i));
        return s;
    }

    public static List<String> stored(String key) {
        // The key must hold {"list":[...]} JSON; Gson gives null for a null string, and getList()
        // then throws.
        return new Gson().fromJson(SharedUtil.getString(key), Groupnameentity.class).getList();
    }

    /** Copies of the 1 s voice. */
    public static List<String> voices(File dir, String... names) throws Exception {
        List<String> paths = new ArrayList<>();
        dir.mkdirs();
        for (String name : names) {
            File file = new File(dir, name);
            // Files.copy without options throws if the file exists, so names must not repeat in
            // one directory.
            try (InputStream in = VoiceTabsTest.class.getResourceAsStream("/voice440.silk")) {
                Files.copy(in, file.toPath());
            }
            file.setLastModified(TIME);
            paths.add(file.getPath());
        }
        return paths;
    }

    /** The main screen on a bottom tab. */
    private void tab(int id) {
        // Each call starts the stub and replaces main with a new activity.
        Stub.start();
        SharedUtil.putBoolean("first", true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The category page with its view, or null. */
    private Fragment page(String title) {
        Fragment voices = main.getSupportFragmentManager().findFragmentByTag(VoiceFragment.class.getName());
        for (Fragment f : voices.getChildFragmentManager().getFragments()) {
            // Pages without a view are skipped; "str" in the arguments holds the title.
            if (f.getView() != null && title.equals(f.getArguments().getString("str"))) return f;
        }
        return null;
    }

    /** The category page's list, once it holds count voices. */
    private RecyclerView list(String title, int count) throws InterruptedException {
        // Waits for the exact count, so 15 means only the first page is in.
        await(() -> page(title) != null && ((RecyclerView) page(title).getView().findViewById(rl)).getAdapter().getItemCount() == count);
        return page(title).getView().findViewById(rl);
    }

    private static View none(View list) {
        // The empty-state text sits two levels up: list, refresh layout, page root.
        return ((View) list.getParent().getParent()).findViewById(tv_no_date);
    }

    private RecyclerView favourites(String... names) throws Exception {
        Groupnameentity favourites = new Groupnameentity();
        favourites.setList(voices(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "voices"), names));
        // Stored before the favourites tab is built, so it lists these files.
        SharedUtil.putString("listsc", new Gson().toJson(favourites));
        tab(bottom_navigation_bar_3);
        return main.findViewById(rv);
    }

    @Test
    public void voicesListPlayCollectAndForward() throws Exception {
        tab(bottom_navigation_bar_2);
        View row = row(list("日常", 15), 0);
        assertEquals("日常搞笑爱情游戏流行|日常语音1", text(main.findViewById(magic_indicators)) + "|" + text(row.findViewById(nametext)));
        // With frames paused, animations advance only with the looper clock that await moves.
        ShadowChoreographer.setPaused(true); // animation frames follow the clock
        File file = new File(main.getExternalCacheDir(), "voices/1.silk");
        int downloads = StubServer.log("/voices/1.silk").size();
        int[] bytes = {0};
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes[0] += data.length);
        row.findViewById(playmusic).performClick();
        await(() -> bytes[0] == 48000); // the SILK voice decoded: 1 s of 16-bit PCM at 24 kHz
        await(() -> !row.findViewById(trxtplay).isSelected()); // to its end

        row.findViewById(collection).performClick();
        // Two taps, two toasts, but the path is stored once.
        row.findViewById(collection).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[" + file + "]", stored("listsc").toString());
        row.findViewById(zhuanfa).performClick();
        await(() -> main.findViewById(bottom_navigation_bar_1).isSelected());
        assertEquals("[" + file + "]", stored("voicelist").toString());
        assertEquals("当前已选择1个语音", text(main.findViewById(voicenumber)));
        assertEquals(downloads + 1, StubServer.log("/voices/1.silk").size()); // once, then from the cache
    }

    @Test
    public void pagesRefreshEmptyPagesAndFailures() throws Exception {
        tab(bottom_navigation_bar_2);
        RecyclerView daily = list("日常", 15);
        RefreshLayout layout = (RefreshLayout) daily.getParent();
        int sent = StubServer.log(LIST).size();
        // Loading more adds a one-item page 2 (16 rows); refreshing reloads page 1, so 15 rows and
        // two more requests.
        layout.autoLoadMore();
        await(() -> daily.getAdapter().getItemCount() == 16 && layout.getState() == None);
        layout.autoRefresh(); // page 1 again
        await(() -> StubServer.log(LIST).size() == sent + 2 && daily.getAdapter().getItemCount() == 15);
        View popular = list("流行", 0); // an empty first page
        await(() -> none(popular).isShown() && !popular.isShown());
        assertEquals("暂无数据", text(none(popular)));
        // This category's second page is empty: one more request, then no more loading.
        RefreshLayout funny = (RefreshLayout) list("搞笑", 2).getParent(); // an empty later page
        funny.autoLoadMore();
        await(() -> StubServer.log(LIST).size() == sent + 3 && funny.getState() == None);
        assertFalse(funny.autoLoadMore()); // no more data

        // The stub restarts on the same port, so the app's base address keeps working.
        int port = Integer.getInteger("stub.port");
        StubServer.stop();
        try {
            // Waits for the idle state before refreshing again.
            await(() -> layout.getState() == None);
            layout.autoRefresh();
            await(() -> none(daily).isShown() && !daily.isShown());
            assertEquals("网络故障，请检查网络", text(none(daily)));
            // A new activity while the server is down, so the category request fails too.
            tab(bottom_navigation_bar_2); // the categories fail too
            await(() -> main.findViewById(loaddata).isShown());
            assertEquals("网络故障", text(main.findViewById(tv_no_date)));
        } finally {
            StubServer.start(port);
        }
        main.findViewById(loaddata).performClick(); // retry
        // 10 characters means all five titles came back after the retry.
        await(() -> text(main.findViewById(magic_indicators)).length() == 10 && !main.findViewById(loaddata).isShown());
    }

    @Test
    public void pageViewMadeAgainStartsAtTheFirstPage() throws Exception {
        tab(bottom_navigation_bar_2);
        list("日常", 15);
        Fragment daily = page("日常");
        // Detach and attach rebuild the page's view; the list must again hold page 1's 15 rows,
        // not more.
        daily.getParentFragmentManager().beginTransaction().detach(daily).commitNow();
        daily.getParentFragmentManager().beginTransaction().attach(daily).commitNow();
        list("日常", 15);
    }

    @Test
    public void leavingBeforeTheCategoriesArriveIsQuiet() throws Exception {
        Stub.start();
        SharedUtil.putBoolean("first", true);
        var c = Robolectric.buildActivity(MainActivity.class).setup();
        int sent = StubServer.log("/apis/Yuyin/termTitleList").size();
        c.get().findViewById(bottom_navigation_bar_2).performClick();
        // Destroyed before the categories answer; the test only needs the late answer to throw
        // nothing.
        c.pause().stop().destroy();
        Stub.await(() -> StubServer.log("/apis/Yuyin/termTitleList").size() > sent);
        // Real time for the network thread; the idle below then runs its callbacks.
        Thread.sleep(300); // the answer comes back
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void offlineVoiceTabShowsTheCategoriesLastFetched() throws Exception {
        tab(bottom_navigation_bar_2);
        list("日常", 15);
        int port = Integer.getInteger("stub.port");
        StubServer.stop();
        try {
            // With no network and the server down, the titles shown can only be ones kept from the
            // earlier fetch.
            shadowOf((android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            tab(bottom_navigation_bar_2);
            await(() -> text(main.findViewById(magic_indicators)).length() == 10);
        } finally {
            StubServer.start(port);
        }
    }

    @Test
    public void favouritesListedOnePickedAndForwarded() throws Exception {
        RecyclerView list = favourites("msg_0123456789.amr", "a.amr");
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(TIME));
        // Row 0 joins the shown name, the modification time in the default zone, size, length and
        // the button text. Row 1 is read for its name only.
        assertEquals("23456789" + time + "1.7KB1”取消收藏a.amr", text(row(list, 0)) + text(row(list, 1).findViewById(nametext)));
        View forward = ((View) list.getParent().getParent()).findViewById(gotowechat);
        forward.performClick();
        assertEquals("请选择需要转发的语音", ShadowToast.getTextOfLatestToast());
        // Ticking a row stores its path at once.
        row(list, 1).findViewById(checkBox).performClick();
        assertEquals("[" + new File(main.getExternalCacheDir(), "voices/a.amr") + "]", stored("voicelist").toString());
        forward.performClick();
        await(() -> main.findViewById(bottom_navigation_bar_1).isSelected());
        assertEquals("当前已选择1个语音", text(main.findViewById(voicenumber)));
    }

    @Test
    public void favouriteMp3PlaysThroughMediaPlayer() throws Exception {
        RecyclerView list = favourites("d.mp3");
        File mp3 = new File(main.getExternalCacheDir(), "voices/d.mp3");
        // The content is not SILK, so playback must go through MediaPlayer.
        Files.write(mp3.toPath(), "not SILK".getBytes());
        // A 1000 ms duration with no preparation delay; ShadowMediaPlayer needs info registered
        // for the path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowChoreographer.setPaused(true);
        View play = row(list, 0).findViewById(trxtplay);
        play.performClick();
        await(play::isSelected);
        await(() -> !play.isSelected()); // to its end
    }

    @Test
    public void unfavouritedVoiceStaysOutWhenAnotherIsCollected() throws Exception {
        tab(bottom_navigation_bar_2);
        RecyclerView daily = list("日常", 15);
        row(daily, 0).findViewById(collection).performClick();
        await(() -> ShadowToast.shownToastCount() == 1);
        main.findViewById(bottom_navigation_bar_3).performClick();
        shadowOf(getMainLooper()).idle();
        RecyclerView favourites = main.findViewById(rv);
        // Removed from favourites; the next collect must not bring it back.
        row(favourites, 0).findViewById(collection).performClick(); // 取消收藏
        await(() -> stored("listsc").isEmpty());
        main.findViewById(bottom_navigation_bar_2).performClick();
        row(daily, 1).findViewById(collection).performClick();
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("[" + new File(main.getExternalCacheDir(), "voices/2.mp3") + "]", stored("listsc").toString());
    }

    @Test
    public void failedDownloadIsNeitherCollectedNorForwarded() throws Exception {
        tab(bottom_navigation_bar_2);
        View row = row(list("日常", 15), 0);
        // Downloads run inline, so each fails within its click while the server is down.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // each download ends within its click
        int port = Integer.getInteger("stub.port");
        StubServer.stop();
        try {
            row.findViewById(collection).performClick();
            row.findViewById(zhuanfa).performClick();
            shadowOf(getMainLooper()).idle();
        } finally {
            StubServer.start(port);
        }
        // A failed download shows no toast and stores nothing.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(SharedUtil.getString("listsc"));
        assertNull(SharedUtil.getString("voicelist"));
    }

    @Test
    public void downloadCutOffIsFetchedWholeNextTime() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<String> got = new ArrayList<>();
        // Port 0 takes any free port on loopback; a backlog of 2 covers the two downloads.
        try (ServerSocket server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // The first reply announces a 10-byte ("a") chunk, sends 5 bytes and closes. The
                // second sends all 10 and the closing zero chunk.
                for (String body : new String[]{"a\r\n01234", "a\r\n0123456789\r\n0\r\n\r\n"}) {
                    try (Socket s = server.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                        while (!in.readLine().isEmpty()) ;
                        s.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n" + body).getBytes());
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            String url = "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/cut.silk";
            // Same URL twice; the inline executor runs them one after the other.
            for (int i = 0; i < 2; i++) new DownloadTask(got::add).setcontext(RuntimeEnvironment.getApplication()).execute(url);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, got.size()); // the cut-off one reaches no listener
        // The second fetch holds the whole body, not bytes added to the cut-off file.
        assertEquals("0123456789", new String(Files.readAllBytes(new File(got.get(0)).toPath())));
    }

    @Test
    public void favouritePlayStopsOnSecondTapUnfavouritingEmpties() throws Exception {
        RecyclerView list = favourites("b.amr", "c.amr");
        ShadowChoreographer.setPaused(true);
        // Blocks the audio write so playback is still running at the second tap; released after
        // the stop.
        CountDownLatch looked = new CountDownLatch(1);
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
            try {
                looked.await(); // holds the voice
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        View play = row(list, 0).findViewById(trxtplay);
        play.performClick();
        await(play::isSelected);
        play.performClick();
        await(() -> !play.isSelected());
        looked.countDown();

        row(list, 0).findViewById(collection).performClick();
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("c.amr", text(row(list, 0).findViewById(nametext)));
        row(list, 0).findViewById(collection).performClick();
        // Removing the last favourite hides the list, shows the empty text and stores "[]", not
        // null.
        await(() -> !list.isShown() && none(list).isShown());
        assertEquals("[]暂无收藏音频", stored("listsc") + text(none(list)));
    }

    @Test
    public void musicServerPlaysThePathAndStops() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws if the service is not in the manifest.
        app.getPackageManager().getServiceInfo(new ComponentName(app, MusicServer.class), 0); // registered
        DataSource song = DataSource.toDataSource("/m/a.mp3");
        ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer[] player = {null};
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player[0] = shadow);
        Intent play = new Intent().putExtra("type", "播放").putExtra("path", "/m/a.mp3");
        var service = Robolectric.buildService(MusicServer.class, play).create().startCommand(0, 1);
        // State read after the play command: STARTED.
        String state = player[0].getState() + " ";
        service.withIntent(new Intent().putExtra("type", "停止")).startCommand(0, 2);
        // A null intent, as after a restart by the system, must not throw.
        service.get().onStartCommand(null, 0, 3); // restarted by the system
        // An intent without a type leaves the player stopped.
        service.withIntent(new Intent()).startCommand(0, 4);
        assertEquals(song + "STARTED STOPPED", player[0].getDataSource() + state + player[0].getState());
    }
}
