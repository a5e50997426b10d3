package com.zaldetec.voiceforward.view.sonview.home;

import static android.provider.DocumentsContract.Document.*;
import static com.zaldetec.voiceforward.R.id.*;
import static com.zaldetec.voiceforward.view.main.fragment.VoiceTabsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weixin.tool.util.SharedUtil;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class SelectvoiceActivityTest {
    private SelectvoiceActivity a;
    private RecyclerView list;

    /** The host's external-storage documents provider, over Robolectric's storage. */
    public static class Storage extends ContentProvider {
        static File file(Uri uri) {
            String path = uri.getPathSegments().get(3).split(":", 2)[1];
            return path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
        }

        public Cursor query(Uri uri, String[] columns, String s, String[] args, String order) {
            // A uri longer than four segments is a children query (…/document/<id>/children),
            // which lists the folder. Otherwise the query returns one row for the document itself.
            boolean children = uri.getPathSegments().size() > 4;
            MatrixCursor cursor = new MatrixCursor(columns);
            for (File f : children ? file(uri).listFiles() : new File[]{file(uri)}) {
                MatrixCursor.RowBuilder row = cursor.newRow();
                for (String c : columns) {
                    // A child's id is its parent's id plus "/name", so file() on a child uri finds
                    // the nested file. Every file is reported as audio/amr whatever its extension,
                    // and any column not named here gets the last-modified time.
                    row.add(c.equals(COLUMN_DOCUMENT_ID) ? uri.getPathSegments().get(3) + (children ? "/" + f.getName() : "")
                            : c.equals(COLUMN_MIME_TYPE) ? (f.isDirectory() ? MIME_TYPE_DIR : "audio/amr")
                            : c.equals(COLUMN_DISPLAY_NAME) ? f.getName() : f.lastModified());
                }
            }
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file is opened read-only whatever mode is asked for.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void weChatVoices() throws Exception {
        // The provider is registered under the system's external-storage authority, so tree uris
        // granted to the activity resolve here.
        Robolectric.setupContentProvider(Storage.class, "com.android.externalstorage.documents");
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.tencent.mm/MicroMsg/ab12/voice2/3c");
        List<String> voices = voices(dir, "old.amr", "new.amr", "song.mp3", "note.txt");
        // Ages match the files in order: new.amr (1 h) is newer than song.mp3 (24 h), which is
        // newer than old.amr (72 h). That gives the newest-first order expected by search(3).
        int[] hours = {72, 1, 24, 0}; // ago
        for (int i = 0; i < 4; i++) new File(voices.get(i)).setLastModified(System.currentTimeMillis() - hours[i] * 3600000L);
        a = Robolectric.buildActivity(SelectvoiceActivity.class).setup().get();
        list = a.findViewById(rv);
    }

    private String search(int count) throws InterruptedException {
        a.findViewById(search).performClick();
        // The search is done once the busy view is hidden and the list holds the expected count.
        await(() -> !a.findViewById(bufferid).isShown() && list.getAdapter().getItemCount() == count);
        String names = "";
        // Each name is followed by a space, so expected strings end in one.
        for (int i = 0; i < count; i++) names += text(at(i, nametext)) + " ";
        return names;
    }

    private View at(int position, int id) throws InterruptedException {
        return row(list, position).findViewById(id);
    }

    /** Sets a bound in the calendar dialog; returns the last toast. */
    private String choose(int bound, int days, int hour, int minute) {
        a.findViewById(bound).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, hence the +1 in setDate.
        c.add(Calendar.DATE, days);
        ((DatePicker) d.findViewById(datePicker)).setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
        ((HourAndMinutePicker) d.findViewById(hourAndMinutePicker)).setTime(hour, minute);
        d.findViewById(sure2).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstSearchAsksForFolderListsNewestFirstAndRowsWork() throws Exception {
        a.findViewById(search).performClick();
        ShadowDialog.getLatestDialog().findViewById(systime_confirm).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        // The action and request code 20 are checked in one comparison.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE + 20, picker.intent.getAction() + picker.requestCode);
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree).addFlags(1));
        await(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(SharedUtil.getBoolean("isfile"));
        assertEquals("new.amr song.mp3 old.amr ", search(3)); // no dialog again

        // After both rows are ticked, only row 1's file is expected in voicelist.
        String song = "[" + new File(a.getExternalCacheDir(), "cache/song.mp3") + "]"; // the rows
        at(0, checkBox).performClick();
        at(1, checkBox).performClick();
        assertEquals(song, stored("voicelist").toString());
        at(1, collection).performClick();
        // The first tap stores the file and relabels the button 取消收藏. The second tap empties
        // listsc and restores 收藏.
        assertEquals(song + "取消收藏", stored("listsc") + text(at(1, collection)));
        at(1, collection).performClick();
        assertEquals("[]收藏", stored("listsc") + text(at(1, collection)));
        at(1, edit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(editname_confirm).performClick();
        // An empty name is refused with a toast.
        assertEquals("请输入文件名", ShadowToast.getTextOfLatestToast());
        ((TextView) d.findViewById(editname_edit)).setText("hello");
        d.findViewById(editname_confirm).performClick();
        // The typed name keeps the file's .mp3 extension.
        assertTrue(new File(a.getExternalCacheDir(), "cache/hello.mp3").isFile());
        assertEquals("hello.mp3", text(at(1, nametext)));
        at(1, edit).performClick();
        d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(editname_edit)).setText("no/such");
        // A name containing a slash leaves the file and the row unchanged.
        d.findViewById(editname_confirm).performClick();
        assertEquals("hello.mp3", text(at(1, nametext))); // not renamed: the row keeps its file
    }

    @Test
    public void missingFolderFindsNoVoicesAndAsksForItAgain() throws Exception {
        SharedUtil.putBoolean("isfile", true);
        File data = new File(Environment.getExternalStorageDirectory(), "Android/data"); // the granted tree
        // Moving Android/data away removes the folder the stored tree points at.
        assertTrue(data.renameTo(new File(data.getParent(), "gone")));
        a.findViewById(search).performClick();
        await(() -> "未发现音频".equals(text(a.findViewById(tv_no_date))));
        a.findViewById(search).performClick();
        // After an empty result, the next search asks for the folder again.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(systime_confirm));
    }

    @Test
    public void dateRangeIsCheckedAndKeepsOnlyFilesInside() throws Exception {
        SharedUtil.putBoolean("isfile", true);
        // A start one day ahead is refused.
        assertEquals("开始时间必须小于结束时间", choose(starttimely, 1, 0, 0));
        choose(starttimely, -2, 0, 0);
        a.findViewById(search).performClick();
        // A search with only a start set asks for the end.
        assertEquals("请选择结束时间", ShadowToast.getTextOfLatestToast());
        // The window runs from two days ago at 00:00 to today at 23:59. That keeps new.amr (1 h)
        // and song.mp3 (24 h) and drops old.amr (72 h).
        choose(endtimely, 0, 23, 59);
        assertEquals("new.amr song.mp3 ", search(2));
    }
}
