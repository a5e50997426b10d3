/*
 * Home screen for choosing voice clips and target groups and handing them to an external messaging
 * app. onResume and a matching EventBus event reload the stored JSON selections into list and
 * listpath, and refresh the counts and the membership panel. The radio group sets type to choose
 * between sending to friends and sending to groups. The launch button checks, in order, login, the
 * Permissionutil check, that the app is installed, the selections, and then membership or
 * remaining quota. When all pass, it writes the mode and the first voice path into Constant and
 * starts the app together with FloatingButtonService.
 */
package com.zaldetec.voiceforward.view.main.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.Bannerentity;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.entity.Pathnameentity;
import com.zaldetec.voiceforward.util.NetWorkUtils;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.view.accessibility.groupsend.SelectgroupnamesActivity;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.FloatingButtonService;
import com.zaldetec.voiceforward.view.accessibility.wechatphonetutil.Permissionutil;
import com.zaldetec.voiceforward.view.sonview.home.SelectvoiceActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;
import com.weixin.tool.entitys.Groupnameentity;
import com.weixin.tool.util.Constant;
import com.weixin.tool.util.SharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * The fragment is its own radio listener and EasyPermissions callback, so results forwarded from
 * onRequestPermissionsResult come back to onPermissionsGranted and onPermissionsDenied in this
 * class.
 */
public class HomeFragment extends Fragment  implements RadioGroup.OnCheckedChangeListener, EasyPermissions.PermissionCallbacks{

    private ConvenientBanner convenientBanner;
    /**
     * Drawable resource ids for the banner, one page per entry.
     */
    private List<Integer> localImages;
    private LinearLayout selectvoice;
    private TextView voicenumber;
    private TextView memberdatenumber;
    private ImageView memberdatenumberimage;
    private TextView membertext;
    /**
     * Shows the selected group count; onResume sets its text.
     */
    private TextView selectgroupnamenumber;
    private Button oppenmember;
    /**
     * Group picker row, shown only in group mode; onCheckedChanged toggles its visibility.
     */
    private LinearLayout groupnamelist;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Current send mode, tested with contains() in the launch handler; it starts as the friends
     * value and onCheckedChanged replaces it with the friends or the groups value.
     */
    private String type="转发好友";
    /**
     * Selected group ids, replaced from stored JSON in onResume; the launch handler refuses group
     * mode while this list is empty.
     */
    private List<String> list=new ArrayList<>();
    /**
     * Storage permissions required before the voice picker opens; they are checked on click, after
     * a grant and after returning from settings.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reptile, container, false);
        // The member entry opens the membership page without the login or network check the other
        // entries use.
        view.findViewById(R.id.memberid).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) { //会员
                Intent intent=new Intent(getActivity(), MemberActivity.class);
                startActivity(intent);
            }
        });
        memberdatenumber=view.findViewById(R.id.memberdatenumber);
        memberdatenumberimage=view.findViewById(R.id.memberdatenumberimage);
        membertext=view.findViewById(R.id.membertext);
        oppenmember=view.findViewById(R.id.oppenmember);   //开通会员
        // Opens the membership page only when a network is available; otherwise it shows a toast.
        oppenmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetWorkUtils.isNetworkAvailable(getContext())){
                    startActivity(new Intent(getContext(), MemberActivity.class));
                }else{
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
        selectvoice=view.findViewById(R.id.selectvoice);
        voicenumber=view.findViewById(R.id.voicenumber); //选择语音
        selectvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 must match the requestCode == 1 check in onPermissionsGranted. Otherwise
                // granting storage access would not open the voice picker.
                if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
                    startActivity(new Intent(getContext(), SelectvoiceActivity.class));
                }else{ //申请授权
                    EasyPermissions.requestPermissions(HomeFragment.this,"需要授权才能访问SD卡",1,mPermissionList);
                }
            }
        });
        selectgroupnamenumber=view.findViewById(R.id.selectgroupnamenumber);
        groupnamelist=view.findViewById(R.id.groupnamelist);  //选择群发
        groupnamelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SelectgroupnamesActivity.class));
            }
        });
                  // Launch button: every failed guard shows a toast or ends the click, so the app
                  // and the floating service start only when all checks pass.
                  view.findViewById(R.id.gotowechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //进入微信
                // A missing userID sends the user to the password login screen before the mode is
                // even looked at.
                if (SharedUtil.getString("userID")==null){
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (type.contains("转发好友")){
                    // When Permissionutil.ispremission returns false, the click ends here with no
                    // toast of its own.
                    if (!Permissionutil.ispremission(getContext())){
                      return;
                    }
                    PackageManager packageManager = getContext().getPackageManager();
                    // Resolves the messaging app's launch intent by package name; null means the
                    // package is not installed.
                    Intent weChatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                    if (weChatIntent == null) {
                        Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This mode marker is read through Constant by code outside this class, and it
                    // is written before the voice selection check below.
                    Constant.flagstart=53;
                    if (listpath.size()==0){ //没有选择语音包
                        Toast.makeText(getContext(), "请选择需要转发的语音", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Only the first selected path is handed over, whatever count the label shows.
                    Constant.sendingtext = listpath.get(0);
                    // Members go straight through; non-members need a positive stored "voice"
                    // quota, so a quota of 0 opens the membership page instead.
                    if (SharedUtil.getBoolean("ismember")){
                        startActivity(weChatIntent);
                        ( getActivity()).startService(new Intent(getContext(), FloatingButtonService.class));
                    }else {
                        if (SharedUtil.getInt("voice")>0){
                            startActivity(weChatIntent);
                            ( getActivity()).startService(new Intent(getContext(), FloatingButtonService.class));
                        }else{
                            if (SharedUtil.getString("userID")!=null){
                                if (NetWorkUtils.isNetworkAvailable(getContext())){
                                    startActivity(new Intent(getContext(), MemberActivity.class));
                                    Toast.makeText(getContext(), "开通会员无限制使用", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                                Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                }else   if (type.contains("转发群聊")){
                   if (!Permissionutil.ispremission(getContext())){
                     return;
                   }

                   PackageManager packageManager = getContext().getPackageManager();
                   Intent weChatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
                   if (weChatIntent == null) {
                       Toast.makeText(getContext(), "请先安装微信", Toast.LENGTH_SHORT).show();
                       return;
                   }
                   Constant.flagstart=52;
                   if (listpath.size()==0){
                       Toast.makeText(getContext(), "请选择需要转发的语音", Toast.LENGTH_SHORT).show();
                       return;
                   }
                   // This check comes after the voice check, so when both selections are empty
                   // only the voice toast appears.
                   if (list.size()==0){
                       Toast.makeText(getContext(), "请选择需要群发的群", Toast.LENGTH_SHORT).show();
                       return;
                   }
                   Constant.sendingtext = listpath.get(0);
                   if (SharedUtil.getBoolean("ismember")){ //是会员 直接进入微信
                       startActivity(weChatIntent);
                       ( getActivity()).startService(new Intent(getContext(), FloatingButtonService.class));
                   }else{  //不是会员
                       if (SharedUtil.getInt("Groupvoice")>0){
                           startActivity(weChatIntent);
                           ( getActivity()).startService(new Intent(getContext(), FloatingButtonService.class));
                       }else{
                           if (SharedUtil.getString("userID")!=null){
                               if (NetWorkUtils.isNetworkAvailable(getContext())){
                                   startActivity(new Intent(getContext(), MemberActivity.class));
                                   Toast.makeText(getContext(), "开通会员无限制使用", Toast.LENGTH_SHORT).show();
                               }else{
                                   Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                               }
                           }else {
                               startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                               Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                               return;
                           }
                       }
                   }
               }
            }
        });
        convenientBanner = view.findViewById(R.id.convenientBanner);
        //加载本地图片
        localImages = new ArrayList<>();
        // Three bundled pictures give the banner three pages and three indicator dots.
        localImages.add(R.drawable.icon_banner1);
        localImages.add(R.drawable.icon_banner2);
        localImages.add(R.drawable.icon_banner3);
        // Pages advance every 5000 ms; page and page_now are the drawables for ordinary and
        // current indicator dots.
        convenientBanner.setPages(
                new CBViewHolderCreator<LocalImageHolderView>() {
                    @Override
                    public LocalImageHolderView createHolder() {
                        return new LocalImageHolderView();
                    }
                }, localImages)
                .startTurning(5000) //自动轮播
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now}) //指示器
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)//指示器在中间
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The tapped position is ignored: logged-in users get the membership page,
                        // everyone else the one-key login.
                        if (SharedUtil.getString("userID")!=null){
                            startActivity(new Intent(getActivity(), MemberActivity.class));
                        }else{
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        radioGroup=view.findViewById(R.id.rg);
        radioGroup.setOnCheckedChangeListener(this);
       // Clicking the first radio button checks it, so the mode and the group row's visibility
       // match that button before the view is shown.
       radioGroup.getChildAt(0).performClick();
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

    /**
     * Runs each time the fragment returns to the front, so choices saved under
     * "groupnamelistsendmessage" and "voicelist" while another screen was open show up here.
     */
    @Override
    public void onResume() {
        super.onResume();
        setmembervip();
        // Registered here and unregistered in onPause, so events arrive only while the fragment is
        // resumed; the two calls must stay paired.
        EventBus.getDefault().register(this);
        String groupnamelistsendmessage = SharedUtil.getString("groupnamelistsendmessage");//获取群发所有群的id
        if (groupnamelistsendmessage!=null){
            Gson gson = new Gson();
            // The stored JSON becomes a Groupnameentity whose list replaces the field; for
            // example, three stored ids make the label show a count of 3.
            Groupnameentity groupnameentity = gson.fromJson(groupnamelistsendmessage, Groupnameentity.class);
            list=groupnameentity.getList();
            selectgroupnamenumber.setText("当前已选择" +list.size()+"个群");
        }else{
            // With nothing stored, the list is emptied in place, which makes group mode stop at
            // the empty-group toast.
            list.clear();
            selectgroupnamenumber.setText("请选择要转发的群");
        }
        String voicelist = SharedUtil.getString("voicelist");
        if (voicelist!=null){
            Gson gson = new Gson();
            Pathnameentity pathnameentity = gson.fromJson(voicelist, Pathnameentity.class);
            // The parsed list replaces listpath, and its size drives the label.
            listpath=pathnameentity.getList();
            voicenumber.setText("当前已选择" +listpath.size()+"个语音");
        }else {
            listpath.clear();
            voicenumber.setText("请选择需要转发的语音");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Runs on the main thread because it updates views. Only a message equal to "HomeFragment"
     * acts, and it refreshes the membership panel and the voice count but not the group list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent message){
        if (message.getMsg().equals("HomeFragment")){
           setmembervip();
            String voicelist = SharedUtil.getString("voicelist");//获取已选择的语音
            if (voicelist!=null){
                Gson gson = new Gson();
                Pathnameentity pathnameentity = gson.fromJson(voicelist, Pathnameentity.class);
                listpath=pathnameentity.getList();
                voicenumber.setText("当前已选择" +listpath.size()+"个语音");
            }else {
                listpath.clear();
                voicenumber.setText("请选择需要转发的语音");
            }
        }

    }
    //显示会员状态
    public  void setmembervip(){
        // For a logged-out user, writes null as the due time and -1 as memberstate before the
        // panel state is chosen.
        if (SharedUtil.getString("userID")==null){
            SharedUtil.putString("membershipduetime",null);
            SharedUtil.putInt("memberstate",-1);
        }
        if (SharedUtil.getString("membershipduetime")!=null){
            // The due time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date time= format.parse( SharedUtil.getString("membershipduetime"));
                Date now=new Date(); //获取现在
                long l1 = time.getTime();
                long l2 = now.getTime();
                //两个时间的差
                long l = l1 - l2;
                // A due time equal to or earlier than now goes to the else branch.
                if (l>0){
                    // Integer division drops the partial day, and the label adds one, so any
                    // leftover time counts as a day: 36 hours left is 129600000 ms, day 1, shown
                    // as 2 days.
                    int day= (int) (l/1000/60/60/24); //获取还可以用的天数
                    memberdatenumber.setText("会员时长："+(day+1)+"天");
                    membertext.setText("全部功能无限制使用");
                    oppenmember.setText("续费会员");
                    memberdatenumberimage.setImageResource(R.drawable.icon_memberlogos); //会员
                }else{
                    // memberstate 0 selects the not-yet-opened text; any other value, including
                    // the -1 written for logged-out users, selects the expired text.
                    if (SharedUtil.getInt("memberstate")==0){
                        memberdatenumber.setText("您当前暂未开通会员");
                        membertext.setText("开通会员全部功能无限制使用");
                        oppenmember.setText("立即开通");
                        memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo); //没有会员
                    }else{
                        memberdatenumber.setText("会员已到期");
                        membertext.setText("开通会员全部功能无限制使用");
                        oppenmember.setText("立即续费");
                        memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo);
                    }

                }
            } catch (ParseException e) {
                // An unparsable due time leaves the panel as it was.
                e.printStackTrace();
            }
        }else{
            memberdatenumber.setText("您当前暂未登录");
            membertext.setText("开通会员全部功能无限制使用");
            oppenmember.setText("立即开通");
            memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo);//没有会员
        }
    }
    private RadioGroup radioGroup;
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // gb1 sets friends mode and hides the group row, gb2 sets group mode and shows it, and any
        // other id changes nothing.
        switch (checkedId) {
            case R.id.gb1:   //转发好友
                type="转发好友";
                groupnamelist.setVisibility(View.GONE);

                break;
            case R.id.gb2://转发群聊
                type="转发群聊";
                groupnamelist.setVisibility(View.VISIBLE);
                break;

        }
    }
    /**
     * 轮播图ImageLoader
     */
    public static class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
        /**
         * Each holder owns one ImageView that createView makes and UpdateUI fills, so createView
         * must run first.
         */
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches the picture to fill the page regardless of its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }
        @Override
        public void UpdateUI(Context context, final int position, Integer data) {
            // data is a drawable resource id taken from localImages.
            Glide.with(context).load( data).into(imageView);
        }
    }
    /**
     * 网络轮播图ImageLoader
     */
    public static class NetworkImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Bannerentity.DataBean> {
        /**
         * Holder for Bannerentity items: it inflates item_homebanner and loads each item's link
         * with Glide.
         */
        private ImageView imageView;
        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_homebanner, null, false);
            imageView = view.findViewById(R.id.imagebaner);
            return view;
        }
        @Override
        public void UpdateUI(Context context, final int position, Bannerentity.DataBean data) {
            if (data.getApproute() == 1) {
                Glide.with(context).load(data.getLink()).into(imageView);
            } else {
                Glide.with(context).load(data.getLink()).into(imageView);
            }
        }
    }
    /**
     * Returns the millisecond time of the next local midnight: setting HOUR_OF_DAY to 24 on the
     * lenient default Calendar rolls over into the following day, so a call at 15:30 gives
     * 00:00:00.000 of the next day.
     */
    public static long gettimelong(){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = cal.getTime();
        return date.getTime();
    }
    /**
     * 获取单个用户的 使用ID
     */
    public static String getPesudoUniqueID() {
        // Appends thirteen digits to the stored android_id, each being the length modulo 10 of one
        // Build field; because the left operand is a String, the ints are joined as text rather
        // than summed, so a 12-character field adds the digit 2.
        String m_szDevIDShort = SharedUtil.getString("android_id");
        String m_szDevIDShort2 = m_szDevIDShort + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        return m_szDevIDShort2;
    }
    /**
     * Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,HomeFragment.this);//设置回调
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("print", "打印>>>>全部授权------------->"+requestCode);

        // Only request code 1, the storage request made from the voice row, opens the picker.
        if (requestCode==1){ //1读取手机存储
            startActivity(new Intent(getContext(), SelectvoiceActivity.class));
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("print", getClass().getSimpleName()+">>>>-------拒绝或者部分授权------>");
        // Any denial offers the app settings screen; returning from it arrives in onActivityResult
        // with DEFAULT_SETTINGS_REQ_CODE.
        new AppSettingsDialog.Builder(this).setTitle("温馨提示").setRationale("需要获取读取手机存储，是否打开设置")
                .setPositiveButton("是")
                .setNegativeButton("不行")
                .build()
                .show();

    }

    /**
     * Paths of the selected voice clips, replaced from the "voicelist" JSON in onResume and on
     * events; its first entry becomes Constant.sendingtext.
     */
    private List<String> listpath=new ArrayList<>();


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("print", getClass().getSimpleName()+">>>>------------->"+requestCode);
        switch (requestCode){
            // Permissions are checked again because the user can return from settings without
            // granting them; other request codes are only logged.
            case AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE: //授权回来
                Log.i("print", "onPermissionsDenied:------>自定义设置授权后返回APP");
                if (EasyPermissions.hasPermissions(getContext(), mPermissionList)) {
                    startActivity(new Intent(getContext(), SelectvoiceActivity.class));
                }else{
                    Toast.makeText(getContext(), "未授权取读取手机存储权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
