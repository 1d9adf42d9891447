package com.security.antivrus.total.cleaner.applock.clean.memory.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Moves a WaveView's water from the start level to the end level over the duration, rolling the
 * wave on the way. animationEnded is true between animations.
 */
public class WaveAnimationController {
    private final WaveView waveView;
    private float startWaterLevel;
    private float endWaterLevel;
    private long duration = 1000;
    private WaveAnimationListener listener;
    public volatile boolean animationEnded = true;

    public WaveAnimationController(WaveView waveView) {
        this.waveView = waveView;
    }

    public float getEndWaterLevel() {
        return endWaterLevel;
    }

    public void setStartWaterLevel(float startWaterLevel) {
        this.startWaterLevel = startWaterLevel;
    }

    public void setEndWaterLevel(float endWaterLevel) {
        this.endWaterLevel = endWaterLevel;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(WaveAnimationListener listener) {
        this.listener = listener;
    }

    public void setAnimationEnded(boolean animationEnded) {
        this.animationEnded = animationEnded;
    }

    public void startAnimation() {
        final float from = startWaterLevel, to = endWaterLevel;
        animationEnded = false;
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                waveView.setWaterLevelRatio(from + (to - from) * f);
                waveView.setWaveShiftRatio(f * duration / 1000f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                if (listener != null) {
                    listener.onAnimationFinished();
                }
            }
        });
        animator.start();
    }

    public interface WaveAnimationListener {
        void onAnimationFinished();
    }
}
