/*
 * A static helper that keeps the chat screen's attachment panel and its attach icon in step. The
 * panel's current visibility is the only state it reads, and the rotation is set to an absolute
 * angle rather than added.
 */
package com.dravaria.bizz.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Animations of the chat screen.
 */
public class AnimationUtils {

    /**
     * Angle in degrees while the options are open. Closing animates back to 0, so repeated toggles
     * never accumulate rotation.
     */
    private static final float ATTACH_ICON_OPEN_ROTATION = 45f;

    private AnimationUtils() {
    }

    /**
     * Shows or hides the attachment options with a fade and turns the attach icon so that it reads
     * as a close icon while the options are open. Nothing happens when the options already are in
     * the asked state.
     *
     * @param layoutAttachment attachment options
     * @param activity         screen that holds them
     * @param show             true to show the options, false to hide them
     * @param attachIcon       the icon that toggles the options
     */
    public static void revealOrHideAttachment(LinearLayout layoutAttachment, Activity activity, boolean show,
                                              ImageView attachIcon) {
        // If show is true and the panel is VISIBLE, it returns here. If show is false and the
        // panel is INVISIBLE, it also returns, since any state other than VISIBLE counts as
        // hidden.
        if (show == (layoutAttachment.getVisibility() == View.VISIBLE)) {
            return;
        }
        layoutAttachment.startAnimation(android.view.animation.AnimationUtils.loadAnimation(activity,
                show ? android.R.anim.fade_in : android.R.anim.fade_out));
        layoutAttachment.setVisibility(show ? View.VISIBLE : View.GONE);
        // The icon rotation runs on the icon's own view animator, separate from the panel's fade.
        attachIcon.animate().rotation(show ? ATTACH_ICON_OPEN_ROTATION : 0f);
    }
}
