/*
 * Lets the user pick one label from a two-column grid, then open the com.tencent.mm app with
 * FloatingButtonService running once a chain of checks passes. onResume fills the grid from the
 * "labelnamelist" JSON in SharedUtil. A tap on an item replaces the selection and stores it as
 * JSON under "labellistsendmessage". The send button checks login, permission, labels and the
 * count field before writing Constant.flagstart, Constant.powder and Constant.timeinterval, while
 * the detect button sets only Constant.flagstart to 19 before launching. The alertDialog field
 * holds whichever dialog was built last, and both dialogs' click handlers dismiss through it.
 */
package com.zaldetec.voiceforward.view.sonview.groupsend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.adapter.GroupnameoneAdapter;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.util.Showdiogfree;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.Permissionutil;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class LabelFragment extends Fragment {
    private GroupnameoneAdapter groupnameAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds at most one label name: the item click clears it before adding, and the send button
     * refuses to go on while it is empty.
     */
    private List<String> list=new ArrayList<>();
    private AlertDialog alertDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_label,container,false);
        view.findViewById(R.id.lookguide).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                showdiog();
            }
        });

        EditText selectcheckboxnumber=view.findViewById(R.id.selectcheckboxnumber);
        // Starts the count field at "1" with the cursor after that digit, so the send check sees a
        // value inside its 1 to 10 range straight away.
        selectcheckboxnumber.setText("1");
        selectcheckboxnumber.setSelection(1);

        recyclerView=view.findViewById(R.id.rv);
        // Two vertical columns, with items of different heights packed staggered rather than in
        // aligned rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        groupnameAdapter=new GroupnameoneAdapter(getContext());
        recyclerView.setAdapter(groupnameAdapter);
        groupnameAdapter.setOnItemClickListener(new GroupnameoneAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String groupname) {//每次只能添加一张标签
                // Clearing first makes a new tap replace the earlier label rather than add to it;
                // setPositions passes the tapped index to the adapter.
                list.clear();
                list.add(groupname);
                groupnameAdapter.setPositions(position);
                Groupnameentity entity=new Groupnameentity();
                entity.setList(list);
                // Each tap overwrites the value under this key, so it holds only the latest single
                // choice as Groupnameentity JSON for code outside this class to read.
                SharedUtil.putString("labellistsendmessage",new Gson().toJson(entity));
                Log.d("print",getClass().getSimpleName()+">>>>-------xx------>"+list.size()+list.toString());
            }
        });


        view.findViewById(R.id.groupnamelist).setOnClickListener(new View.OnClickListener() {//检测微信标签
            @Override
            public void onClick(View v) {
                //微信转发
                if (Permissionutil.ispremission(getContext())){
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launcher activity, which the next check turns into a toast and an
                    // early return.
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent == null) {
                        Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Written before the app opens and the service starts, so anything that reads
                    // Constant.flagstart afterwards sees 19 on this path and 17 on the send path.
                    Constant.flagstart =19;
                    startActivity(intent);
                    getContext().startService(new Intent(getContext(), FloatingButtonService.class));
                }
            }
        });


        view.findViewById(R.id.gotowechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null userID counts as not logged in: the user is sent to LoginActivity and
                // nothing else in this handler runs.
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(),"请登录后在进行操作",Toast.LENGTH_SHORT).show();
                    return;
                }
                //微信转发
                if (Permissionutil.ispremission(getContext())){
                    Intent intent = getContext().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    if (intent == null) {
                        Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Constant.flagstart = 17;
                    // Both constants are written before the checks below, so they stay changed
                    // even when one of those checks returns early.
                    Constant.sendingtext="";

                    // An empty grid means no labels are loaded, so the user is asked to run
                    // detection again.
                    if (groupnameAdapter.getItemCount()==0){
                        Toast.makeText(getContext(),"请重新检测微信标签",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (list.size()==0){
                        Toast.makeText(getContext(),"请选择微信标签",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The count must be non-empty and between 1 and 10 inclusive: "0" or "11" are
                    // rejected with a toast, while "3" sets Constant.powder to 3 and
                    // Constant.timeinterval to 3.
                    if(!TextUtils.isEmpty(selectcheckboxnumber.getText().toString())){
                        if(Integer.parseInt(selectcheckboxnumber.getText().toString())<=0||Integer.parseInt(selectcheckboxnumber.getText().toString())>=11){
                            Toast.makeText(getContext(),"必须大于0小于11",Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            Constant.powder=Integer.parseInt(selectcheckboxnumber.getText().toString());
                            Constant.timeinterval=3;
                        }
                    }else {
                        Toast.makeText(getContext(),"请输入多选逐条转发条数",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Members go straight to the app. For others the "WechatGroupSendFriendss"
                    // counter decides: above zero shows the free-use dialog with the counter as,
                    // say, "1/1", and only its onCancelfree callback launches; at zero or below
                    // the open-membership dialog appears and nothing launches from here.
                    if (SharedUtil.getBoolean("ismember")){
                        startActivity(intent);
                        getContext().startService(new Intent(getContext(), FloatingButtonService.class));
                    }else {
                        if (SharedUtil.getInt("WechatGroupSendFriendss")>0){
                            new Showdiogfree().start(getContext(), "非会员每天可免费使用一次，开通会员即可无限制使用哦~", SharedUtil.getInt("WechatGroupSendFriendss")+"/1", MemberActivity.class, new Showdiogfree.Isfreelistener() {
                                @Override
                                public void onCancelfree() {
                                    startActivity(intent);
                                    getContext().startService(new Intent(getContext(), FloatingButtonService.class));
                                }
                            });
                        }else {
                            new Showdiogfree().showdiogopenvip(getContext());
                        }
                    }
                }
            }
        });



        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so labels stored while the user was away show up on return; a null
        // value leaves the grid as it was.
        String wechatstring=SharedUtil.getString("labelnamelist");
        if (wechatstring!=null){
            Groupnameentity listentity=new Gson().fromJson(wechatstring,Groupnameentity.class);
            List<String> namelist=listentity.getList();
            groupnameAdapter.setDatas(namelist);
        }
    }

    /**
     * Shows a guide dialog from dialog_groupsendgroupguide; a tap anywhere on its content view
     * closes it through the alertDialog field.
     */
    public void showdiog(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_groupsendgroupguide, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog = new AlertDialog.Builder(getContext()).setView(view).create();
        alertDialog.show();
    }

    /**
     * Builds a dialog whose cancel button only closes it and whose confirm button closes it and
     * then opens MemberActivity.
     */
    public void showdiogfreefrequencyend(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_freefrequencyend, null);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                startActivity(new Intent(getContext(),MemberActivity.class));
            }
        });

        alertDialog = new AlertDialog.Builder(getContext()).setView(view).create();
        alertDialog.show();
    }

}
