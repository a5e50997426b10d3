package com.zaldetec.voiceforward.view.sonview.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 语音播放按钮：startAnim()后选中并一闪一闪表示正在播放，stopAnim()恢复原样。
 */
public class AudioPlayerView extends AppCompatTextView {

    private ValueAnimator animator;

    public AudioPlayerView(Context context) {
        super(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 开始播放动画 */
    public void startAnim() {
        // A second start while it is running keeps the one animator instead of stacking another.
        if (animator != null) return;
        // Alpha runs from 1 to 0.3 in 500 ms and back again, so one blink takes one second and
        // repeats until stopAnim().
        animator = ValueAnimator.ofFloat(1f, 0.3f);
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
            }
        });
        setSelected(true);
        animator.start();
    }

    /** 停止播放动画 */
    public void stopAnim() {
        // It also works when startAnim() was never called, and always restores full alpha and the
        // unselected state.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setAlpha(1f);
        setSelected(false);
    }
}
