/*
 * Shows a progress layout in a Dialog built with R.style.DialogTheme; callers open it with show
 * and close it with hide.
 */
package com.gartetro.qpos_mobile.custom;

import android.app.Dialog;
import android.content.Context;

import com.gartetro.qpos_mobile.R;

public class CustomLoaderDialog {

    private Dialog dialog;

    public CustomLoaderDialog(Context mContext){
        dialog = new Dialog(mContext, R.style.DialogTheme);
    }

    /**
     * Sets the layout on every call; cancellable decides whether the back key can close it.
     */
    public void show(Boolean cancellable){
        dialog.setCancelable(cancellable);
        dialog.setContentView(R.layout.custom_progressbar_layout);
        dialog.show();
    }

    public Boolean isShowing(){
        return dialog.isShowing();
    }

    /**
     * Calls cancel before dismiss, so any cancel listener on the dialog is notified as it closes.
     */
    public void hide(){
        if(dialog != null) {
            dialog.cancel();
            dialog.dismiss();
        }
    }
}
