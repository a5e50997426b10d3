/*
 * Runs an overlay drawn over other apps, made of a draggable start/stop button and a bottom
 * message strip, and shares its run state through the static Constant.flag. Starting copies
 * Constant.flagstart into Constant.flag and sends the broadcast action.qf.intent.abc. Stopping,
 * the menu button or a message containing the return phrase set the flag back to 0. A one-second
 * timer restores the button's idle look whenever the flag is 0, so clearing the flag from any code
 * resets the button within about a second. Messages sent as action.tx.intent.toast with a toast
 * extra appear in the strip for two seconds.
 */
package com.zaldetec.voiceforward.view.accessibility.wechatphonetutil;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zaldetec.voiceforward.R;
import com.weixin.tool.util.Constant;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingButtonService extends Service {

    private WindowManager windowManager;
    private View windowView;
    /**
     * Parameters of the button window; the drag listener changes x and y here and reapplies them.
     */
    private WindowManager.LayoutParams layoutParams;
    private ImageView startimage;
    private TextView starttext;
    private View toastView;
    private TextView toasttext;
    private WindowManager.LayoutParams toastlayoutParams;
    /**
     * Created on the main thread together with the service, so runnables posted to it may touch
     * views, which the timer thread cannot.
     */
    private Handler handler = new Handler();
    private Timer timer;
    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        layoutParams = new WindowManager.LayoutParams();

        // From Android O on, overlay windows need TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        layoutParams.format = PixelFormat.RGBA_8888;
        // With right and bottom gravity, x and y are distances from the right and bottom edges, so
        // the button starts 20 px from the right and 300 px from the bottom.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Not focusable and not touch-modal, so keys and touches outside the button go to the app
        // underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 20;
        layoutParams.y = 300;

        toastlayoutParams = new WindowManager.LayoutParams();

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            toastlayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }else {
            toastlayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        toastlayoutParams.format = PixelFormat.RGBA_8888;
        toastlayoutParams.gravity =  Gravity.BOTTOM;
        toastlayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        toastlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The strip spans the screen width at the bottom and is 200 px tall.
        toastlayoutParams.height = 200;
        toastlayoutParams.x = 0;
        toastlayoutParams.y = 0;

        timer = new Timer();
        // Polls Constant.flag every second after a one-second delay. The work is posted to handler
        // because views may only change on the main thread, and the null checks cover an overlay
        // that was never shown.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Constant.flag == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (startimage != null) {
                                startimage.setImageResource(R.drawable.icon_start);
                            }
                            if (windowView != null) {
                                settext(Constant.flagstart);
                            }
                        }
                    });

                }
            }
        },  1000,1000);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start shows a button hidden by the menu button instead of adding a second
        // window.
        if (windowView != null) {
            if (windowView.getVisibility() == View.GONE) {
                windowView.setVisibility(View.VISIBLE);
            }
        } else {
            // May return without creating views when overlay permission is missing; windowView
            // then stays null, and the checks below skip the receiver and the label.
            showFloatingWindow();
        }
        // One receiver per service, registered at the first start that has the views (it uses
        // them) and unregistered in onDestroy.
        if (toastReceiver == null && windowView != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action.tx.intent.toast");
            toastReceiver = new ToastBroadcastReceiver();
            ContextCompat.registerReceiver(this, toastReceiver, filter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
        if (windowView != null) {
            // Relabels on every start, so the label follows the Constant.flagstart value set just
            // before the start.
            settext(Constant.flagstart);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without overlay permission nothing is added and both views stay null.
            if (!Settings.canDrawOverlays(this)) {
                return;
            }
        }
        windowView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_button_layout, null);

        // The strip is inflated and added together with the button, so a non-null windowView also
        // means toastView exists, which onDestroy relies on.
        toastView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_toast_layout, null);
        toastView.setVisibility(View.GONE);
        toasttext = toastView.findViewById(R.id.toasttext);

        // Returns to this app's launch screen, hides the button and clears the run flag; a later
        // start of the service shows the button again.
        windowView.findViewById(R.id.menuimage).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intent);
                windowView.setVisibility(View.GONE);
                Constant.flag=0;
            }
        });
        startimage = windowView.findViewById(R.id.startimage);
        starttext = windowView.findViewById(R.id.starttext);

        startimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle in which flag 0 means idle. Starting copies the mode from
                // Constant.flagstart and broadcasts action.qf.intent.abc; stopping clears the flag
                // and restores the icon and the label from flagstart.
                if (Constant.flag == 0) {
                    Constant.flag = Constant.flagstart;
                    startimage.setImageResource(R.drawable.icon_stop);
                    starttext.setText("停止");

                    Intent it = new Intent();
                    it.setAction("action.qf.intent.abc");
                    sendBroadcast(it);
                    Log.d("print", getClass().getSimpleName() + ">>>>----启--------->" + (Constant.flag));
                } else {
                    Log.d("print", getClass().getSimpleName() + ">>>>--停----------->" + (Constant.flag));

                    Constant.flag = 0;
                    startimage.setImageResource(R.drawable.icon_start);
                    settext(Constant.flagstart);
                }


            }
        });
        // The button is added first, then the strip; both use the shared windowManager.
        windowManager.addView(windowView, layoutParams);
        windowManager.addView(toastView, toastlayoutParams);
        windowView.setOnTouchListener(new FloatingOnTouchListener());

    }
    /**
     * Sets the idle label for a mode value; several values share a label, and any other value gets
     * the generic label. It writes starttext, so it must only be called after showFloatingWindow
     * has created the views.
     */
    public void settext(int flagstart) {
        switch (flagstart) {
            //克隆
            case 28:
                starttext.setText("开始克隆");

                break;
            case 34:
                starttext.setText("开始勾选");

                break;
            case 22:
                starttext.setText("开始点赞");

                break;
            case 21:
                starttext.setText("开始点赞");

                break;
            case 16:
                starttext.setText("开始群发");
                break;
            case 17:
                starttext.setText("开始群发");

                break;
            case 18:
                starttext.setText("开始群发");

                break;
            case 3:
                starttext.setText("开始检测");

                break;
            case 4:
                starttext.setText("开始滑屏");

                break;
            //添加
            case 42:
                starttext.setText("开始添加");

                break;
            case 41:
                starttext.setText("开始添加");

                break;
            case 43:
                starttext.setText("开始添加");

                break;
            case 5:
                starttext.setText("开始添加");

                break;
            case 6:
                starttext.setText("开始删除");

                break;
            case 7:
                starttext.setText("开始群发");

                break;
            case 9:
                starttext.setText("添加备注");

                break;
            case 10:
                starttext.setText("添加标签");

                break;
            case 11:
                starttext.setText("开始检测");

                break;
            case 19:
                starttext.setText("开始检测");

                break;
            case 20:
                starttext.setText("开始检测");

                break;
            case 8:
                starttext.setText("开始检测");

                break;
            case 12:
                starttext.setText("开始群发");

                break;
            case 13:
                starttext.setText("开始检测");

                break;
            //回复
            case 24:
                starttext.setText("开始回复");

                break;
            //通过
            case 25:
                starttext.setText("开始通过");

                break;

            case 29:
                starttext.setText("开始转发");

                break;
            case 33:
                starttext.setText("开始备份");

                break;
            case 23:
                starttext.setText("开始清理");

                break;
            case 53:
                starttext.setText("开始转发");

                break;

            default:
                starttext.setText("开始");

        }
    }

    private class FloatingOnTouchListener implements View.OnTouchListener {
        /**
         * Last raw pointer position, so each move applies only the change since the previous
         * event.
         */
        private int x;
        private int y;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Subtracted because x and y count from the right and bottom edges. Example:
                    // with x at 20, a finger moving 50 px left gives movedX -50, so x becomes 70
                    // and the button follows the finger left.
                    layoutParams.x = layoutParams.x - movedX;
                    layoutParams.y = layoutParams.y - movedY;

                    windowManager.updateViewLayout(view, layoutParams);
                    break;
                default:
                    break;
            }
            return false;
        }
    }
    /**
     * Hides the strip; each received message posts it with a delay.
     */
    Runnable hideToast  = new Runnable() {
        @Override
        public void run() {
            toastView.setVisibility(View.GONE);
        }
    };
    @Override
    public void onDestroy() {
        // Both views exist or neither does, so one null check guards removing both.
        if (windowManager != null && windowView != null) {
            windowManager.removeView(windowView);
            windowManager.removeView(toastView);
        }
        if (toastReceiver != null) {
            unregisterReceiver(toastReceiver);
        }
        // Stops the polling timer so no more runnables are posted after the service ends.
        timer.cancel();

        super.onDestroy();
    }
    private ToastBroadcastReceiver toastReceiver;

    /**
     * Registered as not exported in onStartCommand, so broadcasts from other apps do not reach it.
     */
    public class ToastBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "action.tx.intent.toast":
                    toastView.setVisibility(View.VISIBLE);
                    String toast = intent.getStringExtra("toast");
                    toasttext.setText(toast);
                    // True when the received text contains that phrase. In that case it returns
                    // to the app and stops, the same as the menu button.
                    if(toast.contains("正在返回应用")){
                        Intent intent1 = getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        startActivity(intent1);
                        windowView.setVisibility(View.GONE);
                        Constant.flag=0;
                    }
                    // Removing the pending hide first restarts the two-second window: messages at
                    // 0 s and 1.5 s keep the strip up until 3.5 s.
                    handler.removeCallbacks(hideToast);
                    handler.postDelayed(hideToast, 2000);
                    break;
            }
        }
    }
}
