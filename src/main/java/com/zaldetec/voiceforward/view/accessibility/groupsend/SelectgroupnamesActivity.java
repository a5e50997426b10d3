/*
 * Lets the user tick names from a stored list and keeps the current ticks saved as JSON in
 * SharedUtil. onResume loads the names from the nameskey() entry into the adapter, or shows the
 * empty views if there are none. Item taps, the select-all toggle and each resume rewrite the
 * choicekey() entry from the field list. The getgroupname button opens the package com.tencent.mm,
 * sets Constant.flagstart to detectflag() and starts FloatingButtonService, which labels its
 * floating button from that value. The gotowechat button closes the screen only once at least one
 * name is ticked.
 */
package com.zaldetec.voiceforward.view.accessibility.groupsend;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.adapter.GroupnamesAdapter;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.Permissionutil;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectgroupnamesActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    private ImageView icon_novisitor;

    private GroupnamesAdapter groupnameAdapter;
    /**
     * Names currently ticked, in tap order and without duplicates. Every save serializes this
     * object, and it lives across onResume, which replaces nameslist but not this list.
     */
    private List<String> list=new ArrayList<>();
    private TextView allchoice;
    private TextView tv_no_date;
    /**
     * Names shown in the list, replaced by onResume from storage; select-all walks this list.
     */
    private List<String> nameslist=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectgroupnames);
        Window window = getWindow();
        // On Lollipop and up the window draws its own transparent status bar with content laid out
        // beneath it; on KitKat only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        recyclerView = findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupnameAdapter = new GroupnamesAdapter(this);
        recyclerView.setAdapter(groupnameAdapter);
        // Called with the tapped name and its new state. Example: ticking A, then B, then
        // unticking A leaves [B]; ticking the same name twice is ignored by the contains check, so
        // the list stays free of duplicates.
        groupnameAdapter.setOnItemClickListener(new GroupnamesAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, String data,boolean select) {

                if (select){
                    if (!list.contains(data)){
                        list.add(data);
                    }
                }else {
                    if (list.contains(data)){
                        list.remove(data);
                    }
                }
                // The whole list is saved after every tap, so the stored choice never lags behind
                // the ticks, even if the screen is left without confirming.
                Groupnameentity groupnameentity = new Groupnameentity();
                groupnameentity.setList(list);
                SharedUtil.putString(choicekey(),new Gson().toJson(groupnameentity));
                Log.d("print", getClass().getSimpleName() + ">>>>-------xx------>" + (list.size()));

            }
        });
        allchoice = findViewById(R.id.allchoice);
        allchoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the mode switch. While it reads 全选, a tap ticks every shown
                // name and flips the label to 取消; otherwise the tap clears both the adapter's
                // marks and list and restores 全选.
                if (allchoice.getText().toString().contains("全选")){
                    allchoice.setText("取消");
                    for (int i = 0; i < nameslist.size(); i++) {
                        // Writes the adapter's mSelectMap directly, so notifyDataSetChanged below
                        // is what redraws the checkmarks.
                        groupnameAdapter.mSelectMap.put(nameslist.get(i), true);
                        if (!list.contains(nameslist.get(i))){
                            list.add(nameslist.get(i));
                        }
                    }
                    groupnameAdapter.notifyDataSetChanged();
                    Toast.makeText(SelectgroupnamesActivity.this,"已经全部勾选",Toast.LENGTH_SHORT).show();
                }else {
                    allchoice.setText("全选");
                    groupnameAdapter.mSelectMap.clear();
                    list.clear();
                    groupnameAdapter.notifyDataSetChanged();
                    Toast.makeText(SelectgroupnamesActivity.this,"已经清空",Toast.LENGTH_SHORT).show();

                }
                // Both branches store the new choice, as an item tap does.
                Groupnameentity chosen = new Groupnameentity();
                chosen.setList(list);
                SharedUtil.putString(choicekey(), new Gson().toJson(chosen));
            }
        });

        // Leaving is blocked while nothing is ticked; the taps have already saved the choice, so
        // finishing here needs no further write.
        findViewById(R.id.gotowechat).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (list.size()==0){
                    Toast.makeText(SelectgroupnamesActivity.this,"语音转发：至少选择一个群",Toast.LENGTH_SHORT).show();

                }else {
                    finish();
                }

            }
        });

        findViewById(R.id.getgroupname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Permissionutil.ispremission(SelectgroupnamesActivity.this)){
                    Intent intent = SelectgroupnamesActivity.this.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    // getLaunchIntentForPackage yields null when that package has no launch
                    // activity, as when it is not installed.
                    if (intent == null) {
                        Toast.makeText(SelectgroupnamesActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    startActivity(intent);
                    // flagstart is set before the service starts, so onStartCommand, which labels
                    // the button from it, sees the new value.
                    Constant.flagstart = detectflag();
                    startService(new Intent(SelectgroupnamesActivity.this, FloatingButtonService.class));
                }

            }
        });

    }

    /**
     * SharedUtil key of the names listed here.
     */
    protected String nameskey() {
        // Because these key and flag methods are protected, a subclass can override them; every
        // read and write in this class goes through them rather than through literal keys.
        return "groupnamelist";
    }

    /**
     * SharedUtil key the choice is stored under.
     */
    protected String choicekey() {
        return "groupnamelistsendmessage";
    }

    /**
     * Constant.flagstart of the detect button.
     */
    protected int detectflag() {
        return 13;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored choice is cleared first. It is written back below only when a names entry
        // exists, so with no stored names the choice entry stays null.
        SharedUtil.putString(choicekey(), null);
        String groupnamelist = SharedUtil.getString(nameskey());
        if (groupnamelist!=null) {
            Groupnameentity groupnameentity = new Gson().fromJson(groupnamelist, Groupnameentity.class);
            nameslist = groupnameentity.getList();
            // An empty stored list shows the same empty-state views as a missing entry.
            if (nameslist.size()!=0){

                groupnameAdapter.setDatas(nameslist);

                tv_no_date.setVisibility(View.GONE);
                icon_novisitor.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }else {
                tv_no_date.setVisibility(View.VISIBLE);
                icon_novisitor.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

            // Saves the ticks held in list, which survive from earlier in this activity's life, so
            // returning to the screen restores the stored choice it had just cleared.
            Groupnameentity chosen= new Groupnameentity();
            chosen.setList(list);
            SharedUtil.putString(choicekey(),new Gson().toJson(chosen));
        }else {
            tv_no_date.setVisibility(View.VISIBLE);
            icon_novisitor.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

    }


}
