package com.zaldetec.voiceforward.adapter;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.Stub;
import com.zaldetec.voiceforward.entity.Resourcesentity;
import com.zaldetec.voiceforward.entity.SecindInvitationentity;
import com.zaldetec.voiceforward.entity.Voiceentity;
import com.zaldetec.voiceforward.entity.WithdrawRecordentity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> heard = new ArrayList<>();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void formatSizeStepsBy1024() {
        assertEquals("0KB", VoicecacheAdapter.getFormatSize(1023));
        assertEquals("1.5KB", VoicecacheAdapter.getFormatSize(1536));
        assertEquals("2.3MB", VoicecacheAdapter.getFormatSize(2359296));
        assertEquals("3.0GB", VoicecacheAdapter.getFormatSize(3.0 * 1024 * 1024 * 1024));
    }

    @Test
    public void durationCountsSilkFramesForArmPathsElseAsksMediaPlayer() throws Exception {
        File silk = tmp.newFile("voice_arm.silk");
        try (FileOutputStream out = new FileOutputStream(silk)) {
            out.write("\u0002#!SILK_V3".getBytes("ISO-8859-1"));
            for (int i = 0; i < 3; i++) {
                out.write(new byte[]{5, 0, 1, 2, 3, 4, 5});
            }
        }
        assertEquals(60, VoicecacheAdapter.gettime(silk.getPath()));
        String mp3 = tmp.newFile("voice.mp3").getPath();
        assertEquals(0, VoicecacheAdapter.gettime(mp3));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1500, 0));
        assertEquals(1500, VoicecacheAdapter.gettime(mp3));
    }

    @Test
    public void measuringClosesTheFileAndReleasesThePlayer() throws Exception {
        File silk = tmp.newFile("voice_arm.silk");
        Files.write(silk.toPath(), new byte[10]);
        assertEquals(0, VoicecacheAdapter.gettime(silk.getPath()));
        assertFalse(held(silk));
        new VoicecacheAdapter(app).gettime(new TextView(app), silk.getPath());
        assertFalse(held(silk));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String mp3 = tmp.newFile("voice.mp3").getPath();
        assertEquals(0, VoicecacheAdapter.getDuration(mp3));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(1500, 0));
        assertEquals(1500, VoicecacheAdapter.getDuration(mp3));
        assertEquals(2, players.size());
        for (ShadowMediaPlayer p : players) assertEquals(ShadowMediaPlayer.State.END, p.getState());
    }

    /** Whether this process still has f open, seen in /proc/self/fd (Linux). */
    public static boolean held(File f) throws IOException {
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    if (Files.readSymbolicLink(fd).equals(f.toPath().toRealPath())) return true;
                } catch (IOException closedMeanwhile) {
                }
            }
        }
        return false;
    }

    @Test
    public void resourcesRowsBindAndReportTheirEntry() throws Exception {
        File png = tmp.newFile("r.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ResourcesAdapter adapter = new ResourcesAdapter(app);
        List<Resourcesentity.InfoBean> rows = parse("[{creTime:'t1',logoName:'a',imgUrl:'" + png + "'},"
                + "{creTime:'t2',logoName:'b'}]", new TypeToken<List<Resourcesentity.InfoBean>>() {});
        adapter.setDatas(rows);
        adapter.setOnItemClickListener(new ResourcesAdapter.OnItemClickListener() {
            public void onClick(View view, Resourcesentity.InfoBean infoBean) { heard.add(infoBean); }
            public void onLongClick(View view, int position) { heard.add(position); }
        });
        RecyclerView rv = list(adapter);
        View row = row(rv, 0);
        assertEquals("a", text(row, R.id.username));
        assertEquals("t1", text(row, R.id.tiemid));
        Stub.await(() -> ((ImageView) row.findViewById(R.id.resourcesimage)).getDrawable() != null);
        assertNull(((ImageView) row.findViewById(R.id.imagemyheard)).getDrawable());
        row(rv, 1).performClick();
        assertTrue(row.performLongClick());
        assertSame(rows.get(1), heard.get(0));
        assertEquals(0, heard.get(1));
        adapter.addDatas(new ArrayList<>(rows));
        assertEquals(4, adapter.getItemCount());
        adapter.refresh();
        assertEquals(0, adapter.getItemCount());
    }

    @Test
    public void aTapAfterARefreshBeforeTheNextLayoutReportsNothing() throws Exception {
        VoicelistAdapter voices = new VoicelistAdapter(app);
        voices.setDatas(parse("[{content:'a',termTitle:'日常'}]", new TypeToken<List<Voiceentity.DataBean>>() {}));
        voices.setOnItemClickListener(hear(VoicelistAdapter.OnItemClickListener.class));
        ResourcesAdapter resources = new ResourcesAdapter(app);
        resources.setDatas(parse("[{creTime:'t1'}]", new TypeToken<List<Resourcesentity.InfoBean>>() {}));
        resources.setOnItemClickListener(hear(ResourcesAdapter.OnItemClickListener.class));
        VoicecacheAdapter cache = new VoicecacheAdapter(app);
        cache.setDatas(new ArrayList<>(List.of(tmp.newFile("a.silk").getPath())));
        cache.setOnItemClickListener(hear(VoicecacheAdapter.OnItemClickListener.class));
        View v = row(list(voices), 0), r = row(list(resources), 0), c = row(list(cache), 0);
        voices.notifyDataSetChanged();
        resources.notifyDataSetChanged();
        cache.notifyDataSetChanged();
        for (int id : new int[]{R.id.collection, R.id.playmusic, R.id.zhuanfa}) v.findViewById(id).performClick();
        r.performClick();
        for (int id : new int[]{R.id.edit, R.id.trxtplay, R.id.checkBox, R.id.collection}) c.findViewById(id).performClick();
        assertEquals("[]", heard.toString());
    }

    @Test
    public void invitationRowsShowStarsForNoNameAndOnlyLongClickReports() {
        SecondInvitationAdapter adapter = new SecondInvitationAdapter(app);
        adapter.setDatas(parse("[{nickname:'',invitePayment:30,phone:'13812345678',regTime:'2024-01-02'},"
                + "{nickname:'Tom',invitePayment:5}]",
                new TypeToken<List<SecindInvitationentity.InfoBean.ResultBean>>() {}));
        adapter.setOnItemClickListener(new SecondInvitationAdapter.OnItemClickListener() {
            public void onClick(View view, int isSelect, int mypostion, String orderid) { heard.add("click"); }
            public void onLongClick(View view, int position) { heard.add(position); }
            public void onClicknumberphone(View view, String mobilePhone, String studentName) { heard.add("phone"); }
        });
        RecyclerView rv = list(adapter);
        View row = row(rv, 0);
        assertEquals("***", text(row, R.id.name));
        assertEquals("30", text(row, R.id.paymentid));
        assertEquals("13812345678", text(row, R.id.phonenumber));
        assertEquals("2024-01-02", text(row, R.id.time));
        assertEquals("Tom", text(row(rv, 1), R.id.name));
        row(rv, 1).performClick();
        assertTrue(row(rv, 1).performLongClick());
        assertEquals(1, heard.size());
        assertEquals(1, heard.get(0));
    }

    @Test
    public void withdrawalRowsShowStatusIconAndReportPositions() {
        WithdrawalAdapter adapter = new WithdrawalAdapter(app);
        adapter.setDatas(parse("[{amount:'12.5',addtime:'2024-01-02',odd:'N1',status:'1'},{status:'2'},{}]",
                new TypeToken<List<WithdrawRecordentity.InfoBean.ResultBean>>() {}));
        RecyclerView rv = list(adapter);
        View row = row(rv, 0);
        assertFalse(row.performLongClick());
        assertEquals("+12.5", text(row, R.id.profitnumber));
        assertEquals("提现发起时间：2024-01-02", text(row, R.id.withdrawaltime));
        assertEquals("提现流水号：N1", text(row, R.id.withdrawalodd));
        assertSame(icon(R.drawable.icon_pendingapproval), logo(row).getConstantState());
        assertSame(icon(R.drawable.icon_withdrawns), logo(row(rv, 1)).getConstantState());
        assertNull(logo(row(rv, 2)));
        adapter.setOnItemClickListener(new WithdrawalAdapter.OnItemClickListener() {
            public void onClick(View view, int position) { heard.add("click" + position); }
            public void onLongClick(View view, int position) { heard.add("long" + position); }
        });
        row(rv, 2).performClick();
        assertTrue(row(rv, 1).performLongClick());
        assertEquals("[click2, long1]", heard.toString());
    }

    /** A listener that records the name of each method called. */
    private <T> T hear(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> { heard.add(method.getName()); return null; }));
    }

    private static <T> T parse(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private RecyclerView list(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(app);
        rv.setLayoutManager(new LinearLayoutManager(app));
        rv.setAdapter(adapter);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static android.graphics.drawable.Drawable logo(View row) {
        return row.findViewById(R.id.bclogo).getBackground();
    }

    private Object icon(int id) {
        return app.getDrawable(id).getConstantState();
    }
}
