/*
 * Full-screen, transparent, title-less dialog that shows a non-cancelable loading indicator tinted
 * with the colour given at construction.
 */
package com.dravaria.bizz.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravaria.bizz.R;
import com.wang.avi.AVLoadingIndicatorView;

public class LoadingProgressDialog extends Dialog {
    private Context context;

    /*loader color int*/
    private int loaderColor;

    /**
     * The window is configured before any content is set, since requestWindowFeature must run
     * before setContentView.
     */
    public LoadingProgressDialog(Context context,int loaderColor) {
        super(context);
        this.context = context;
        this.loaderColor = loaderColor;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Inflates a fresh layout on every call, tints the indicator and shows it. Any exception here
     * is only logged through Logger.logError.
     */
    public void showProgress() {
        try {
            View inflate = View.inflate(context, R.layout.progress_dialog, null);
            AVLoadingIndicatorView avLoadingIndicatorView = inflate.findViewById(R.id.loader);
            avLoadingIndicatorView.setIndicatorColor(loaderColor);
            setCancelable(false);
            setContentView(inflate);
            show();
        } catch (Exception e) {
            Logger.logError(e);
        }
    }


}
