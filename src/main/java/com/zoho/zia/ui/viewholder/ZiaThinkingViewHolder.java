package com.zoho.zia.ui.viewholder;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Row shown while the assistant prepares its reply: three dots that pulse one after another.
 */
public final class ZiaThinkingViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout firstDot;
    public RelativeLayout secondDot;
    public RelativeLayout thirdDot;
    public final AnimatorSet pulseAnimator = new AnimatorSet();

    public ZiaThinkingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Starts the pulse (each dot grows to 1.4x and back, 150 ms apart, repeating) unless it is
     * already running.
     */
    public void startAnimation() {
        if (pulseAnimator.isStarted() || firstDot == null || secondDot == null || thirdDot == null) {
            return;
        }
        pulseAnimator.playTogether(pulse(firstDot, 0L), pulse(secondDot, 150L), pulse(thirdDot, 300L));
        pulseAnimator.start();
    }

    private static Animator pulse(View dot, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dot,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.4f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.4f));
        animator.setDuration(300L);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }
}
