/*
 * Animates a float from a start value to an end value over a duration using a platform
 * ValueAnimator. It passes each intermediate value to the progress listener and the finished
 * animator to the state listener. The range is read when start builds the animator. The listeners
 * are read at each callback, so a listener set after start still receives the rest. Each start
 * builds a new animator, so two calls run two animations side by side.
 */
package com.dorrafen.psa.home.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs a value from one alpha to another over a duration (as for dimming the window behind a
 * popup), reporting each step to the ProgressListener and the end to the StateListener.
 */
public class AlphaAnimator {

    /**
     * Without setRange the value runs from 0 to 1 over 300 ms.
     */
    private float from = 0f;
    private float to = 1f;
    private long duration = 300L;
    private ProgressListener progressListener;
    private StateListener stateListener;

    public void setRange(float from, float to, long duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressListener != null) {
                    // The animator was built with ofFloat, so the animated value is a Float and
                    // the cast holds; with setRange(1f, 0.5f, 300) the listener sees values
                    // falling from 1 to 0.5.
                    progressListener.onProgress((Float) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stateListener != null) {
                    stateListener.onStateChange(animation);
                }
            }
        });
        animator.start();
    }

    public interface ProgressListener {
        void onProgress(float progress);
    }

    public interface StateListener {
        void onStateChange(Animator animation);
    }
}
