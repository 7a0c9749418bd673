/*
 * Base activity that runs a fixed setup in onCreate and gives subclasses shared helpers for view
 * lookup, back navigation and progress dialogs. Subclasses supply a layout id and three init
 * hooks, which onCreate calls in a set order after the layout is applied. The audio service
 * captured during creation backs the volume-key handling.
 */
package com.android.devlib.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.android.devlib.R;
import com.android.devlib.application.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseAcitivty extends Activity implements View.OnClickListener {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Assigned in onCreate and read by onKeyDown to change the music stream volume.
     */
    AudioManager audio;
    public DisplayImageOptions options;

    public abstract int getContentView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getScreenSize(this);
        this.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        BaseApplication.initImageLoader(this, this.imageLoader, 0, this.options);
        // The layout goes in before the hooks so initViews can find its views; initListener
        // follows so it can bind to those views, and initData runs last.
        setContentView(getContentView());
        initViews();
        initListener();
        initData();
    }

    // Volume keys adjust the music stream instead of the default behaviour
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key.
            case KeyEvent.KEYCODE_VOLUME_UP:
                // The flags show the system volume panel and play a feedback sound; returning true
                // keeps the key from the default handler.
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * The cast is unchecked: an absent id gives null, and a wrong target type fails with
     * ClassCastException where the result is assigned.
     */
    protected <T extends View> T getView(int resId) {
        return (T) findViewById(resId);
    }

    protected <T extends View> T getView(View root, int resId) {
        return (T) root.findViewById(resId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity by default, so these animations replace
        // the default exit transition.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    /**
     * Takes a View so a layout's onClick attribute can bind a back button to it.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    protected Dialog initDialog(Context context, String message) {
        // show() displays the dialog at once; the back key cancels it, a touch outside does not.
        ProgressDialog dialog = ProgressDialog.show(context, null, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
