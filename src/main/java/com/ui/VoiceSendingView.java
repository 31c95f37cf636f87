/*
 * Relative layout showing a microphone image whose frame animation is started and stopped on
 * request, as an indicator while voice is being sent.
 */
package com.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.R;

/**
 * 功能：语音发送view
 **/
public class VoiceSendingView extends RelativeLayout  {


    private AnimationDrawable animation;

    public VoiceSendingView(Context context,AttributeSet attrs){
        super(context,attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView imageView = (ImageView) findViewById(R.id.microphone);
        imageView.setBackgroundResource(R.anim.animation_voice);
        // The cast assumes R.anim.animation_voice yields an AnimationDrawable; keeping the
        // reference lets start and stop act without looking the view up again.
        animation = (AnimationDrawable) imageView.getBackground();
    }

    public void startAnimation(){
        animation.start();
    }
    public void stopAnimation(){
        animation.stop();
    }

}
