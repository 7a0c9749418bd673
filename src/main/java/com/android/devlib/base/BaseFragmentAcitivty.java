/*
 * FragmentActivity counterpart of the plain base activity, with the same hook order, volume-key
 * handling, back transition and dialog helpers. Its onCreate neither queries screen size nor
 * configures the image loader, so imageLoader is just the shared instance and options stays unset
 * unless a subclass assigns it.
 */
package com.android.devlib.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.android.devlib.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseFragmentAcitivty extends FragmentActivity implements View.OnClickListener {
    public ImageLoader imageLoader = ImageLoader.getInstance();
    AudioManager audio;
    public DisplayImageOptions options;

    public abstract int getContentView();

    protected abstract void initData();

    protected abstract void initListener();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Layout first so initViews can find views, then listeners on those views, then data
        // loading last.
        setContentView(getContentView());
        initViews();
        initListener();
        initData();
    }

    // Volume keys adjust the music stream instead of the default behaviour
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Consumes the key after raising the music stream, showing the volume panel with a
                // sound; other keys fall through to super.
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

    protected <T extends View> T getView(int resId) {
        // Unchecked cast: null for an absent id, ClassCastException at the assignment if the type
        // is wrong.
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
        // Must come after super, which finishes the activity by default, for these animations to
        // apply to that exit.
        overridePendingTransition(R.anim.enteranim, R.anim.exitanim);
    }

    /**
     * The View parameter lets a layout's onClick attribute call this for a back button.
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
        // Displayed at once; the back key cancels it, an outside touch does not.
        ProgressDialog dialog = ProgressDialog.show(context, null, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
