/*
 * Shows a loading indicator made of an image and a download-speed text, inflated from a layout
 * resource. Callers set the image and its type with setOLImage, then call startLoading to show the
 * view, updateLoading to refresh the speed text and stopLoading to hide it. The rotation animator
 * is created on the first non-gif start and reused after that.
 */
package com.britezo.ijkplayer.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 加载view
 *
 */
public class TCVideoLoaddingLayout extends RelativeLayout {

    private String imageType;
    private GifImageView loadingView;
    private TextView downspeed;
    private ObjectAnimator objectAnimator;
    /**
     * Each startLoading call sets this flag. While it is false, updateLoading blanks the speed
     * text.
     */
    private boolean isNetworkSpeed = true;

    public TCVideoLoaddingLayout(Context context) {
        super(context);
        init(context);
    }

    public TCVideoLoaddingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.mo_playmodule_loadding_layout, this);
        loadingView = findViewById(R.id.app_video_iv_loading);
        downspeed = findViewById(R.id.app_video_downspeed);
    }

    /**
     * imgType is only tested with endsWith("gif"), so a type such as "gif" or "loading.gif" leaves
     * the image unrotated.
     */
    public void setOLImage(GifDrawable mGifDrawable,String imgType){
        imageType = imgType;
        loadingView.setImageDrawable(mGifDrawable);
    }
    public void setOLImage(int bitmapResId,String imgType){
        imageType = imgType;
        loadingView.setImageResource(bitmapResId);
    }
    /**
     * Only a non-gif image gets a one-second linear endless rotation; a gif animates by itself.
     * imageType must be set through setOLImage first, or endsWith is called on null and throws.
     */
    public void startLoading(boolean isNetworkSpeed) {
        this.isNetworkSpeed = isNetworkSpeed;
        if(!imageType.endsWith("gif")) {
            if (objectAnimator == null) {
                objectAnimator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360);
                objectAnimator.setDuration(1000);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            }
            objectAnimator.start();
        }
        setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        if(objectAnimator != null){
            // end() moves the rotation to its final 360 degrees, which looks the same as the
            // starting angle.
            objectAnimator.end();
        }

        setVisibility(View.GONE);
    }

    public void updateLoading(String speed) {
        // An empty or null speed also clears the text, so an old value does not stay on screen.
        if (!TextUtils.isEmpty(speed) && isNetworkSpeed) {
            downspeed.setText(speed);
        } else {
            downspeed.setText("");
        }
    }

}
