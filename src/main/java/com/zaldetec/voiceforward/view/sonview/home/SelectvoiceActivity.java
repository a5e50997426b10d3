/*
 * Lists audio files found under two fixed external-storage folders, lets the user narrow them to a
 * date-time range, play a row, rename it, pick one and mark favourites. The search button calls
 * loaddata, which on Android 11 (R) and later goes through a folder grant and scanFile, and on
 * older versions walks the folders with getwechatpath off the main thread. Both paths filter by
 * lastModified and hand the result to the adapter. showtime's dialog sets startTiemLongnew and
 * endTiemLongnew, which stay 0 until chosen and switch the filter on. The picked path and the
 * favourites are written as Gson JSON through SharedUtil under "voicelist" and "listsc".
 */
package com.zaldetec.voiceforward.view.sonview.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.adapter.VoicecacheAdapter;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.util.Showdiogfree;
import com.zaldetec.voiceforward.util.SilkUtil;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.SharedUtil;
import com.ycuwq.datepicker.date.DatePicker;
import com.ycuwq.datepicker.time.HourAndMinutePicker;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SelectvoiceActivity extends AppCompatActivity {

    /**
     * Roots walked by getwechatpath before R; the legacy root is walked first, and since
     * Collections.sort is stable, files with equal times keep that order.
     */
    private static final String WE_CHAT_FILE_PATH_ROOTS = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "Android/data/com.tencent.mm/MicroMsg/";
    private static final String WE_CHAT_FILE_PATH_ROOTS_LEGACY = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "tencent/MicroMsg/";

    private Handler handler = new Handler();
    private VoicecacheAdapter voicecacheAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds at most one path: onClickchecks clears it before adding, so the saved "voicelist" JSON
     * carries a single pick.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Favourite paths, kept free of duplicates by onClickCheckBox and replaced by the stored list
     * in onResume.
     */
    private List<String> listsc = new ArrayList<>();

    private ProgressBar bufferid;

    /**
     * Sample rate handed to silkUtil.playandstop for every row played.
     */
    private int mSampleRate = 24000;
    private SimpleDateFormat dayFormat, dateTimeFormat;
    /**
     * Bounds that seed the pickers and that a new pick is checked against; they start as today at
     * 00:00:00 and 23:59:59 and follow each accepted pick.
     */
    private long startTiemLong = 0, endTiemLong = 0;
    /**
     * 0 means not chosen; only the sure button sets them, and the filter runs only when the start
     * is non-zero.
     */
    private long startTiemLongnew = 0, endTiemLongnew = 0;
    private TextView time, tv_no_date;
    private DatePicker datePicker;
    private HourAndMinutePicker hourAndMinutePicker;//时分选择器
    private Dialog alertDialog;
    private Calendar cal;
    private LinearLayout startly;
    private TextView startTime, endTime;

    private ImageView icon_novisitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectvoice);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Resets the stored pick when the screen opens, so "voicelist" does not keep a path chosen
        // on an earlier visit.
        SharedUtil.putString("voicelist", null);

        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        startly = findViewById(R.id.startly);
        bufferid = findViewById(R.id.bufferid);
        // One SilkUtil for the whole screen, captured by every row's play click.
        SilkUtil silkUtil = new SilkUtil();

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        voicecacheAdapter = new VoicecacheAdapter(this);
        recyclerView.setAdapter(voicecacheAdapter);

        voicecacheAdapter.setOnItemClickListener(new VoicecacheAdapter.OnItemClickListener() {
            @Override
            public void onClickchecks(int pos, String paths) {

                // Single selection: the adapter marks this row and list is emptied first, so the
                // stored JSON holds only this path.
                voicecacheAdapter.setPositions(pos);
                list.clear();
                list.add(paths);

                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(list);
                SharedUtil.putString("voicelist", new Gson().toJson(groupnameentity));

                Log.d("print", getClass().getSimpleName() + ">>>>-------xx------>" + list.size());
            }

            @Override
            public void onClickedit(int pos, String paths) {
                Showdiogfree showdiogfree = new Showdiogfree();
                showdiogfree.showeditname(SelectvoiceActivity.this, new Showdiogfree.Isfreelisteners() {
                    @Override
                    public void onCancelstr(String newName) {

                        File file = new File(paths);
                        // The new name keeps the old extension: "/d/a.amr" renamed to "b" becomes
                        // "/d/b.amr".
                        File renamed = new File(file.getParent() + "/" + newName + file.getPath().substring(file.getPath().lastIndexOf(".")));
                        // A failed rename leaves the row on its file.
                        if (file.renameTo(renamed)) {
                            voicecacheAdapter.uptposstion(pos, renamed.getPath());
                        }
                    }
                });
            }

            @Override
            public void onClickCheckBox(int pos, String paths, boolean ischeck, TextView textView) {

                // The contains check keeps listsc free of duplicates; the whole list is rewritten
                // to "listsc" on every toggle, checked or not.
                if (ischeck) {
                    if (!listsc.contains(paths)) {
                        listsc.add(paths);
                    }
                    textView.setText("取消收藏");
                } else {
                    if (listsc.contains(paths))
                        listsc.remove(paths);
                    textView.setText("收藏");
                }

                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(listsc);
                SharedUtil.putString("listsc", new Gson().toJson(groupnameentity));

                textView.setSelected(ischeck);
            }

            @Override
            public void onClick(int pos, String path, AudioPlayerView audioPlayerView) {

                // The callbacks drive the row's animation: it starts on onStart and stops on
                // onEnd.
                silkUtil.playandstop(path, mSampleRate, new SilkUtil.DecodeListener() {
                    @Override
                    public void onStart() {
                        Log.d("print", getClass().getSimpleName() + ">>>>---开始---------->");
                        audioPlayerView.startAnim();
                    }

                    @Override
                    public void onProgress(int progress) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---缓冲---------->");
                    }

                    @Override
                    public void onEnd(String result) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---播放结束---------->");
                        audioPlayerView.stopAnim();
                    }
                });
            }
        });

        findViewById(R.id.gotowechat).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });

        LinearLayout starttimely = findViewById(R.id.starttimely);
        starttimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtime(1);
            }
        });

        LinearLayout endtimely = findViewById(R.id.endtimely);
        endtimely.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showtime(2);
            }
        });

        startTime = findViewById(R.id.starttime);
        endTime = findViewById(R.id.endtime);
        // dateTimeFormat carries seconds so the end of day can be parsed as 23:59:59.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        dayFormat = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        try {
            // 尝试按照指定格式解析字符串并返回 Date 对象
            startTiemLong = dayFormat.parse(dayFormat.format(new Date())).getTime();
            endTiemLong = dateTimeFormat.parse(dayFormat.format(new Date()) + " 23:59:59").getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With neither bound picked the search runs unfiltered; with only one picked it
                // shows a toast and does not search.
                if (startTiemLongnew == 0 && endTiemLongnew == 0) {
                    loaddata();
                } else {
                    if (startTiemLongnew == 0) {
                        Toast.makeText(SelectvoiceActivity.this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (endTiemLongnew == 0) {
                        Toast.makeText(SelectvoiceActivity.this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    loaddata();
                }

            }
        });

        // cal is shared by every showtime dialog, which reloads it from the stored bound before
        // reading it.
        cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
    }

    private void loaddata() {

        // Spinner on and empty-state views off before either scan; each scan path turns the
        // spinner off when it shows its result.
        bufferid.setVisibility(View.VISIBLE);
        tv_no_date.setVisibility(View.GONE);
        icon_novisitor.setVisibility(View.GONE);
        startly.setVisibility(View.GONE);

        // From R on the folders are read through a folder grant; "isfile" records that one was
        // given, otherwise a dialog leads to the system picker.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (SharedUtil.getBoolean("isfile")) {
                scanFile();
            } else {
                new Showdiogfree().showsystime(this, new Showdiogfree.Isfreelistener() {
                    @Override
                    public void onCancelfree() {
                        startForRoot();
                    }
                });
            }
        } else {
            // The tree walk runs off the main thread, one search after another, as they share the
            // lists below. Views are touched only inside handler.post, because handler was created
            // with the activity on the main thread, and are handed a copy of the results that the
            // next search does not touch.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    // Both lists live on the activity and are reused by each search, so they are
                    // emptied before the walk refills them.
                    voicelist.clear();
                    voicelistnew.clear();

                    File file = new File(WE_CHAT_FILE_PATH_ROOTS_LEGACY);
                    getwechatpath(file);

                    File file_new = new File(WE_CHAT_FILE_PATH_ROOTS);
                    getwechatpath(file_new);

                    for (String pathdata : voicelist) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----查看--------->" + pathdata);
                    }

                    // Keeps files whose time lies in [start, end] inclusive: with 09:00 to 10:00,
                    // a file modified at 10:00:00.000 is kept and one at 10:00:00.001 is not.
                    if (startTiemLongnew != 0) {
                        for (String str : voicelist) {
                            long modified = new File(str).lastModified();
                            if (modified <= endTiemLongnew && modified >= startTiemLongnew)
                                voicelistnew.add(str);
                        }
                        // voicelist becomes its own copy, so clearing voicelistnew on the next
                        // search does not empty it.
                        voicelist = new ArrayList<>(voicelistnew);
                    }


                    // Newest first: compare returns o2's seconds minus o1's, so files at 100 s and
                    // 160 s sort with the 160 s file on top.
                    Collections.sort(voicelist, new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            int t = (int) (new File(o1).lastModified() / 1000);
                            int s = (int) (new File(o2).lastModified() / 1000);
                            return s - t;
                        }
                    });


                    final List<String> found = new ArrayList<>(voicelist);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bufferid.setVisibility(View.GONE);
                            // An empty result shows the text and icon instead of the list.
                            if (found.size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                startly.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                voicecacheAdapter.setDatas(found);
                            } else {
                                tv_no_date.setText("未发现音频");
                                tv_no_date.setVisibility(View.VISIBLE);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                startly.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored favourites list replaces listsc; with nothing stored (null) the current list
        // stays.
        String favouritesJson = SharedUtil.getString("listsc");
        if (favouritesJson != null) {
            Groupnameentity groupnameentity = new Gson().fromJson(favouritesJson, Groupnameentity.class);
            listsc = groupnameentity.getList();
        }
    }

    List<String> voicelist = new ArrayList<>();
    List<String> voicelistnew = new ArrayList<>();

    /**
     * Recursive walk that adds every file whose full path contains ".amr" or ".mp3" anywhere, so
     * "/d/a.amr.bak" is added as well as "/d/a.amr".
     */
    public void getwechatpath(File fFilePath) {

        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + fFilePath.getPath() + fFilePath.isDirectory());

        if (fFilePath.isFile()) {
            if (fFilePath.getPath().contains(".amr") || fFilePath.getPath().contains(".mp3")) {
                voicelist.add(fFilePath.getPath());
            }
        }

        if (fFilePath.isDirectory()) {
            File[] fFiles = fFilePath.listFiles();

            Log.d("print", getClass().getSimpleName() + ">>>>-------1------>");


            // listFiles gives null for a folder it cannot read; that branch and an empty one end
            // here.
            if (fFiles == null || fFiles.length == 0) {
                return;
            }
            for (File fFile : fFiles) {
                getwechatpath(fFile);
            }
        }
    }

    // 启动SAF来选择文件夹
    private void startForRoot() {

        //初始定位到 Android/data 目录
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary:Android%2Fdata");

        // Opens the system folder picker; its answer comes back to onActivityResult under request
        // code 20.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // Asks for read and write access to the whole chosen tree, with a grant that can be made
        // persistent.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);

        // Starts the picker at the location held in uri.
        intent.putExtra("android.provider.extra.INITIAL_URI", uri);

        startActivityForResult(intent, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 20 && data != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                Uri treeUri = data.getData();
                // Keeps the read and write bits the picker returned, so the grant outlasts this
                // process.
                getContentResolver().takePersistableUriPermission(treeUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            }

            // From now on, searches skip the dialog and go straight to scanFile, until a scan
            // finds no readable folder.
            SharedUtil.putBoolean("isfile", true);
            scanFile();
        } else if (requestCode == 20) {
            // Backed out of the picker: the search stops.
            bufferid.setVisibility(View.GONE);
        }
    }

    private void scanFile() {

        // The listener gets the found paths, or null when no folder could be read;
        // setcontent(this) is called before the task starts on the thread pool.
        new ScanLargeFiles(new ScanLargeFiles.OnScanLargeFilesListener() {
            @Override
            public void onScanCompleted(List<String> files) {
                // No readable folder (null): no voices, and the next search asks for the folder again.
                if (files == null) {
                    SharedUtil.putBoolean("isfile", false);
                    files = new ArrayList<>();
                }

                for (String pathdata : files) {
                    Log.d("print", getClass().getSimpleName() + ">>>>----查看--------->" + pathdata);
                }

                // Uses the same inclusive range filter as the older path. files is repointed at the
                // filtered copy so the display below shows it.
                if (startTiemLongnew != 0) {
                    voicelistnew.clear();
                    for (String str : files) {
                        long modified = new File(str).lastModified();
                        if (modified <= endTiemLongnew && modified >= startTiemLongnew)
                            voicelistnew.add(str);
                    }
                    // voicelist is set to a copy, and files points at it, so the display below
                    // shows the filtered list.
                    voicelist = new ArrayList<>(voicelistnew);
                    files = voicelist;
                }

                bufferid.setVisibility(View.GONE);
                if (files.size() != 0) {
                    tv_no_date.setVisibility(View.GONE);
                    icon_novisitor.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    startly.setVisibility(View.GONE);
                    voicecacheAdapter.setDatas(files);
                } else {
                    tv_no_date.setText("未发现音频");
                    tv_no_date.setVisibility(View.VISIBLE);
                    icon_novisitor.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    startly.setVisibility(View.GONE);
                }
            }
        }).setcontent(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * types is 1 for the start bound and 2 for the end; cal is loaded from that bound so the
     * pickers open on it.
     */
    private void showtime(final int types) {

        if (types == 1)
            cal.setTimeInMillis(startTiemLong);
        else
            cal.setTimeInMillis(endTiemLong);

        alertDialog = new Dialog(this, R.style.BottomDialog);

        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_calendar, null);

        time = contentView.findViewById(R.id.time);

        datePicker = contentView.findViewById(R.id.datePicker);
        hourAndMinutePicker = contentView.findViewById(R.id.hourAndMinutePicker);

        // Calendar months run 0 to 11 while the picker takes 1 to 12, hence the +1 here and the -1
        // when reading back.
        datePicker.setDate(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DATE));
        hourAndMinutePicker.setTime(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));

        // The label shows the picker's date string followed by its time string, and is refreshed
        // by both selection listeners.
        time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());

        contentView.findViewById(R.id.cancel2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets both pickers to the current time and writes cal's value into the start or
                // end label; the dialog stays open and no bound changes.
                datePicker.setDate((Calendar.getInstance().get(Calendar.YEAR)), (Calendar.getInstance().get(Calendar.MONTH) + 1), Calendar.getInstance().get(Calendar.DATE));
                hourAndMinutePicker.setTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                if (types == 1)
                    startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                else {
                    endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                }
            }
        });

        contentView.findViewById(R.id.sure2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog closes before the check, so a rejected pick ends with only a toast
                // and both bounds unchanged.
                alertDialog.dismiss();

                // Only date, hour and minute are set, so cal's seconds and milliseconds stay from
                // the bound it was loaded with: an end picked as 18:30 from today's 23:59:59
                // becomes 18:30:59.
                cal.set(datePicker.getYear(),
                        datePicker.getMonth() - 1,
                        datePicker.getDay(), hourAndMinutePicker.getHour(), hourAndMinutePicker.getMinute());

                if (types == 1) {
                    long startTiemnew = cal.getTime().getTime();

                    // A start is checked against the current end bound, which is today's 23:59:59
                    // until an end is picked, so a start tomorrow at 08:00 is refused until then.
                    if (startTiemnew > endTiemLong) {
                        Toast.makeText(SelectvoiceActivity.this, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                    } else {
                        startTiemLongnew = startTiemnew;
                        // The shown bound follows the pick, so the next dialog opens there and the
                        // end check compares against it.
                        startTiemLong = startTiemLongnew;
                        startTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                    }

                } else {
                    long endTiemnew = cal.getTime().getTime();
                    // Equal times pass this check, so a start and end on the same minute are
                    // accepted.
                    if (startTiemLong > endTiemnew)
                        Toast.makeText(SelectvoiceActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    else {
                        endTiemLongnew = endTiemnew;
                        endTiemLong = endTiemLongnew;
                        endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.getTime().getTime()));
                    }
                }
            }
        });

        datePicker.setOnDateSelectedListener(new DatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int index, int year, int day) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });

        hourAndMinutePicker.setOnTimeSelectedListener(new HourAndMinutePicker.OnTimeSelectedListener() {
            @Override
            public void onTimeSelected(int hour, int minute) {
                time.setText(datePicker.getDate() + hourAndMinutePicker.gettime());
            }
        });

        alertDialog.setContentView(contentView);
        // The content is stretched to the full screen width before the window is moved to the
        // bottom.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);

        alertDialog.getWindow().setGravity(Gravity.BOTTOM);

        alertDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        alertDialog.show();
    }
}
