/*
 * Shows the membership status panel, a three-tab area of child fragments and a looping image
 * banner for the group-send screen. Tabs switch through onCheckedChanged, which calls
 * showFragment. showFragment hides the current child and then shows an existing instance of the
 * chosen class, or adds the new one, tracked in showFragment and tagged by class name.
 * setmembervip reads "userID", "membershipduetime" and "memberstate" from SharedUtil to fill the
 * panel's texts and icon. It runs on every resume and whenever a FirstEvent "GroupsendFragment"
 * arrives.
 */
package com.zaldetec.voiceforward.view.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.entity.FirstEvent;
import com.zaldetec.voiceforward.util.NetWorkUtils;
import com.zaldetec.voiceforward.util.OnMultiClickListener;
import com.zaldetec.voiceforward.view.sonview.groupsend.FriendFragment;
import com.zaldetec.voiceforward.view.sonview.groupsend.GroupFragment;
import com.zaldetec.voiceforward.view.sonview.groupsend.LabelFragment;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.member.MemberActivity;
import com.weixin.tool.util.SharedUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GroupsendFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup rg;
    private FragmentManager fragmentManager;
    private Fragment showFragment;
    private Button oppenmember;
    private TextView memberdatenumber, membertext;
    private ImageView memberdatenumberimage;
    private ConvenientBanner convenientBanner;
    private List<Integer> localImages;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groupsend, container, false);//关联布局文件

        view.findViewById(R.id.memberid).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                startActivity(new Intent(getActivity(), MemberActivity.class));
            }
        });
        memberdatenumber = view.findViewById(R.id.memberdatenumber);
        memberdatenumberimage = view.findViewById(R.id.memberdatenumberimage);
        membertext = view.findViewById(R.id.membertext);
        oppenmember = view.findViewById(R.id.oppenmember);
        oppenmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the member screen only when NetWorkUtils reports a network; otherwise it
                // shows a toast.
                if (NetWorkUtils.isNetworkAvailable(getContext())) {
                    startActivity(new Intent(getContext(), MemberActivity.class));
                } else {
                    Toast.makeText(getContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                }

            }
        });
        // The tabs go into the hosting activity's manager, so the class-name tags are looked up
        // among that activity's fragments.
        fragmentManager = getActivity().getSupportFragmentManager();
        // The first tab is added directly. If the click below fires gb1 again, showFragment finds
        // this instance, still pending and so not yet under its tag, and adds no second copy.
        showFragment(new GroupFragment());
        rg = view.findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(this);
        //默认点击第一个选项
        View rb = rg.getChildAt(0);
        // performClick on a RadioButton checks it and fires onCheckedChanged, which selects the
        // first tab through showFragment.
        rb.performClick();
        /*---------------------------------------------广告----------------------------------*/
        convenientBanner = view.findViewById(R.id.convenientBanner);

        //默认的图片数据源
        localImages = new ArrayList<Integer>();
        // The banner shows these three drawables in this order.
        localImages.add(R.drawable.icon_banner1);
        localImages.add(R.drawable.icon_banner2);
        localImages.add(R.drawable.icon_banner3);


        // Pages are built with HomeFragment's image holder. startTurning(5000) flips pages every
        // 5000 ms, and the indicator swaps between the page and page_now drawables.
        convenientBanner.setPages(
                new CBViewHolderCreator<HomeFragment.LocalImageHolderView>() {
                    @Override
                    public HomeFragment.LocalImageHolderView createHolder() {
                        return new HomeFragment.LocalImageHolderView();
                    }
                }, localImages)
                //设置轮播
                .startTurning(5000)
                //设置指示器的图片
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                //设置指示器的位置，居中
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A non-null "userID" counts as logged in. Otherwise the login screen
                        // opens, along with a toast asking the user to log in.
                        if (SharedUtil.getString("userID") != null) {
                            startActivity(new Intent(getActivity(), MemberActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                            Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
        /*---------------------------------------------广告----------------------------------*/

        return view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //判断点击了哪个RadioButton
        switch (checkedId) {
            // Each case builds a new instance, but showFragment drops it when a fragment of that
            // class is already present, so each tab keeps one instance.
            case R.id.gb1:
                showFragment(new GroupFragment());
                break;

            case R.id.gb2:
                showFragment(new FriendFragment());
                break;
            case R.id.gb3:
                showFragment(new LabelFragment());
                break;

            default:
                break;
        }
    }

    /**
     * Switches the visible tab inside one transaction. It hides the current fragment, looks up the
     * target by class-name tag and then either shows the found fragment or adds the new one under
     * that tag. Either way, showFragment ends up pointing at what is visible.
     */
    protected void showFragment(Fragment fragment) {
        //开启一个事务
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        //进行判断是否显示过,显示过就隐藏
        if (showFragment != null) {
            // Hiding happens even when the target is the same fragment, because the show() below
            // runs later in the same transaction and makes it visible again.
            beginTransaction.hide(showFragment);
        }
        //查找出已经创建过的Fragment
        Fragment existing = fragmentManager.findFragmentByTag(fragment.getClass().getName());
        // An add not yet run is not found by its tag; the shown fragment may be that one.
        if (existing == null && showFragment != null && showFragment.getClass() == fragment.getClass()) {
            existing = showFragment;
        }
        //进行判断
        if (existing != null) {
            // The passed-in instance is discarded in this branch.
            beginTransaction.show(existing);
            //记录显示的Fragment
            showFragment = existing;
        } else {
            //之前没有添加,需要添加到事务里面
            beginTransaction.add(R.id.fl_fragmentgroup, fragment, fragment.getClass().getName());
            //记录显示的Fragment
            showFragment = fragment;
        }

        //提交事务
        beginTransaction.commit();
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
        // Refreshes the member panel each time the fragment returns, for example after coming back
        // from the member or login screen.
        setmembervip();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the register in onResume; EventBus rejects registering the same subscriber
        // twice.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event) {
        // Lets other screens request a member-panel refresh by posting this message.
        if (event.getMsg().equals("GroupsendFragment")) {
            setmembervip();
        }

    }

    /**
     * Sets the panel from stored membership data. Logged out: the due time is cleared, so the "not
     * logged in" branch runs. Due time in the future: remaining days are shown. Due time passed:
     * memberstate 0 means never joined, and any other value means expired.
     */
    public void setmembervip() {
        //先判断用户是否登录
        if (SharedUtil.getString("userID") == null) {
            // Clearing the due time sends logged-out users to the final else branch, and
            // memberstate -1 marks them as non-members.
            SharedUtil.putString("membershipduetime", null);
            SharedUtil.putInt("memberstate", -1);
        }
        if (SharedUtil.getString("membershipduetime") != null) {

            try {
                String enddata = SharedUtil.getString("membershipduetime");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The stored text must match yyyy-MM-dd HH:mm:ss. A ParseException skips all label
                // updates, leaving the previous texts on screen.
                Date startdate = simpleDateFormat.parse(enddata);
                Date enddate = new Date();
                // Milliseconds until the due time. A value of zero or below is treated as expired.
                long cha = startdate.getTime() - enddate.getTime();
                if (cha > 0) {
                    // Integer division truncates to whole days and the label adds one. For
                    // example, 2.5 days left gives cha / 86400000 = 2, shown as 3 days; 1 hour
                    // left gives 0, shown as 1 day.
                    int dataint = (int) (cha / 1000 / 60 / 60 / 24);
                    memberdatenumber.setText("会员时长：" + (dataint + 1) + "天");
                    membertext.setText("全部功能无限制使用");
                    oppenmember.setText("续费会员");
                    memberdatenumberimage.setImageResource(R.drawable.icon_memberlogos);
                } else {
                    // Reached only with a due time that is already past: state 0 is shown as never
                    // joined, and any other value as expired.
                    if (SharedUtil.getInt("memberstate") == 0) {
                        memberdatenumber.setText("您当前暂未开通会员");
                        membertext.setText("开通会员全部功能无限制使用");
                        oppenmember.setText("立即开通");
                        memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo);
                    } else {
                        memberdatenumber.setText("会员已到期");
                        membertext.setText("开通会员全部功能无限制使用");
                        oppenmember.setText("立即续费");
                        memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo);
                    }
                }


            } catch (ParseException e) {
                // Only the stack trace is printed; the labels stay as they were before this call.
                e.printStackTrace();
            }


        } else {
            // Reached whenever no due time is stored, which is always the case after logout
            // because of the clearing above.
            memberdatenumber.setText("您当前暂未登录");
            membertext.setText("开通会员全部功能无限制使用");
            oppenmember.setText("立即开通");
            memberdatenumberimage.setImageResource(R.drawable.icon_memberlogo);
        }
    }
}
