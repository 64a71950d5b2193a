/*
 * Dims the screen behind a PopupWindow by changing the layout parameters of the popup's root
 * window view. That root sits one or two levels above the content view, depending on whether the
 * popup has a background and whether the device runs Android M or later.
 */
package com.dravaria.bizz.activities;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class DimBehindPopUpWindow {
    public void dimPopUP(PopupWindow popupWindow) {
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }

        Context context = popupWindow.getContentView().getContext();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup must already be showing, so that its root view carries WindowManager layout
        // parameters.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        // The assignment replaces all existing window flags with only the dim flag; a dimAmount of
        // 0.3 darkens lightly.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0.3f;
        wm.updateViewLayout(container, layoutParams);
    }
}
