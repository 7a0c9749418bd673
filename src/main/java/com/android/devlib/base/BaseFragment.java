/*
 * Fragment base that handles clicks with an empty method and offers the same view lookup and
 * progress-dialog helpers as the activity bases, leaving view creation to Fragment's default.
 */
package com.android.devlib.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment implements View.OnClickListener {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
    }

    protected <T extends View> T getView(View root, int resId) {
        // Unchecked cast: null when root has no view with that id, ClassCastException at the
        // assignment on a type mismatch.
        return (T) root.findViewById(resId);
    }

    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    protected Dialog initDialog(Context context, String message) {
        // Shown immediately; cancelable with the back key but not by touching outside it.
        ProgressDialog dialog = ProgressDialog.show(context, null, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
