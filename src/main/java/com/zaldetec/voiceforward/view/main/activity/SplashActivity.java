/*
 * Shows a three-page swipeable guide with a row of dot indicators that follows the selected page.
 * The one-key login button is made visible on every page change, and after a change the skip
 * button is visible only on the last page; skip opens MainActivity and closes this screen. Once a
 * userID is stored, each resume forwards straight to MainActivity.
 */
package com.zaldetec.voiceforward.view.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zaldetec.voiceforward.R;
import com.zaldetec.voiceforward.view.sonview.my.login.LoginActivity;
import com.zaldetec.voiceforward.view.sonview.my.login.OneKeyLoginActivity;
import com.weixin.tool.util.SharedUtil;

public class SplashActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LinearLayout linearLayout;
    private Button skip;
    private Button tohome;
    /**
     * Guide images, one page and one dot each; both the adapter's page count and the dot loop use
     * this length.
     */
    private int[] salpshsbc = {
            R.drawable.icon_salpshbc1,
            R.drawable.icon_salpshbc2,
            R.drawable.icon_salpshbc3};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        skip = findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });

        skip.getBackground().setAlpha(128);//透明度范围为0~255，参数越小越透明
        tohome = findViewById(R.id.tohome);
        tohome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens login without finishing this screen, so returning lands here, where
                // onResume forwards to MainActivity if login stored a userID.
                startActivity(new Intent(SplashActivity.this, OneKeyLoginActivity.class));
            }
        });

        viewPager = findViewById(R.id. viewPager);
        viewPagerAdapter = new ViewPagerAdapter(SplashActivity.this, salpshsbc);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Registered before linearLayout is assigned below. This works because onPageSelected only
        // runs on later page changes, after onCreate has built the dots.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages and the only one that shows skip; tohome
                // gets the same text and visibility on every page.
                if (position == 2) {
                    tohome.setText("一键登录");
                    tohome.setVisibility(View.VISIBLE);
                    skip.setVisibility(View.VISIBLE);
                }else{
                    tohome.setVisibility(View.VISIBLE);
                    tohome.setText("一键登录");
                    skip.setVisibility(View.GONE);
                }
                //切换博点
                ImageView oldView = linearLayout.findViewWithTag("checked");
                oldView.setImageResource(R.drawable.page);
                oldView.setTag(null);
                ImageView  newView = (ImageView)linearLayout.getChildAt(position);
                newView.setImageResource(R.drawable.page_now);
                newView.setTag("checked");


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        linearLayout = findViewById(R.id.ll);
        // Dot i corresponds to page i, so onPageSelected can fetch the dot by position.
        for (int i = 0; i < salpshsbc.length; i++) {

            ImageView imageView = new ImageView(this);
            imageView.setPadding(5,5,5,5);

            if(i==0) {

                imageView.setImageResource(R.drawable.page_now);
                imageView.setTag("checked");

            }else{

                imageView.setImageResource(R.drawable.page);
            }


            linearLayout.addView(imageView);
        }
        LoginActivity.addOpenAPP("启动APP", SplashActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stored userID means login is done, so the guide is skipped; this also covers coming
        // back from OneKeyLoginActivity.
        if(SharedUtil.getString("userID")!=null){
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    public static class ViewPagerAdapter extends PagerAdapter{


        private Context context;
        private int[] salpshsbc;
        public ViewPagerAdapter(Context context,int[] salpshsbc){

            this.context = context;
            this.salpshsbc = salpshsbc;
        }


        /**
         * Each page is a newly inflated view whose image Glide loads. The view itself is returned
         * as the page key, which isViewFromObject compares by identity and destroyItem removes.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_splash, null);
            ImageView image = inflate.findViewById(R.id.splashbc);
            Glide.with(context).load(salpshsbc[position]).into(image);
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return salpshsbc.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }


}
