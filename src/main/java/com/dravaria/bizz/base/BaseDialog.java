/*
 * Wraps every dialog in a shared frame made of a title bar, a close button and a content area. The
 * constructor installs the frame layout through the superclass and looks up its views once. The
 * overridden setContentView then puts a caller's layout inside the content area instead of
 * replacing the whole window. setTitle writes to the frame's own title view.
 */
package com.dravaria.bizz.base;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dravaria.bizz.R;

/**
 * Dialog with the app's frame: a title bar with an optional close button above a content area
 * that callers fill with their own layout and reach through {@link #getContentView()}.
 */
public class BaseDialog extends Dialog {

    private final TextView mTitleView;
    private final View mCloseView;
    private final ViewGroup mContentContainer;
    private View mContentView;

    public BaseDialog(Activity activity) {
        super(activity);
        // The frame layout draws its own title, so the window title is turned off.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is called directly because this class's setContentView would place the frame
        // inside itself, and mContentContainer is not set yet at this point.
        super.setContentView(R.layout.dialog_base);
        mTitleView = findViewById(R.id.tv_dialog_title);
        mCloseView = findViewById(R.id.iv_dialog_close);
        mContentContainer = findViewById(R.id.fl_dialog_content);
        mCloseView.setOnClickListener(v -> dismiss());
    }

    /**
     * Inflates the layout into the content area below the title bar, replacing earlier content.
     *
     * @param layoutResID layout of the dialog's content
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        mContentContainer.removeAllViews();
        // Inflating with the container as parent without attaching keeps the layout's own layout
        // params; addView attaches it afterwards.
        mContentView = LayoutInflater.from(getContext()).inflate(layoutResID, mContentContainer, false);
        mContentContainer.addView(mContentView);
    }

    /**
     * @return the root of the layout given to {@link #setContentView(int)}
     */
    public View getContentView() {
        return mContentView;
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Shows or hides the close button of the title bar.
     *
     * @param enable true to let the user close the dialog from the title bar
     */
    public void enableClose(boolean enable) {
        mCloseView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }
}
