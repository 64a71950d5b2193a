/*
 * Keeps a selector image under the bottom bar's option children and enlarges the chosen option to
 * 1.1 scale. The constructor finds the options row and the selector and counts the children. It
 * then waits for the first layout with a non-zero width to size the selector to the first child's
 * width and place it under the initial position. select cancels any running spring, rescales every
 * child over 100 ms, and springs the selector's X to the chosen child, waiting for layout when
 * that child has no width yet.
 */
package com.dravaria.bizz.dashboard.utils;

import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravaria.bizz.R;

public class BottomBarLayoutHandler {

    private static final float UP_SCALE = 1.1f;
    private static final float DEF_SCALE = 1.0f;

    private int mTotalPos = 0;
    private int mInitialPos = 0;

    private RelativeLayout mBottomBarContainer;
    private LinearLayout dashBoardOptionsContainer;
    private ImageView ivBottomBarSelector;
    private SpringAnimation animation;

    public BottomBarLayoutHandler(RelativeLayout inflatedBottomLayout, int initialPos) {
        mBottomBarContainer = inflatedBottomLayout;
        mInitialPos = initialPos;
        setup();
    }

    private void setup () {
        dashBoardOptionsContainer = mBottomBarContainer.findViewById(R.id.ll_dashboard_options_container);
        ivBottomBarSelector = mBottomBarContainer.findViewById(R.id.iv_bottom_bar_selector);

        // mTotalPos is read only once here, so children added or removed later are not seen by the
        // bounds check or by the loops in select.
        mTotalPos = dashBoardOptionsContainer.getChildCount();

        /*
         * Init the selector layout params width
         */
        dashBoardOptionsContainer.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Once we have the view width, we perform our operations
                        if (dashBoardOptionsContainer.getWidth() != 0) {

                            dashBoardOptionsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // The selector takes the first child's width, so it lines up with
                            // another option only when that option has the same width.
                            ivBottomBarSelector.
                                    getLayoutParams().
                                    width = dashBoardOptionsContainer.
                                    getChildAt(0).
                                    getWidth();

                            // An invalid initial position throws here, inside the layout callback,
                            // not from the constructor.
                            throwIfInvalidPos(mInitialPos);

                            ivBottomBarSelector.setX(dashBoardOptionsContainer.getChildAt(mInitialPos).getX());

                            View view = dashBoardOptionsContainer.getChildAt(mInitialPos);

                            view.setScaleX(UP_SCALE);
                            view.setScaleY(UP_SCALE);
                        }
                    }
                });
    }

    /**
     * Valid positions run from 0 to mTotalPos - 1; with 4 children, pos 4 or -1 throws.
     */
    private void throwIfInvalidPos (int pos) {
        if (pos >= mTotalPos || pos < 0)
            throw new IllegalArgumentException("Position out of bounds of the bottom bar's total child views");
    }

    public void select(int pos) {
        // Cancelling stops the spring at its current X, and the new spring below starts from that
        // X through setStartValue.
        if (animation != null && animation.isRunning()) {
            animation.cancel();

            for(int i = 0; i<mTotalPos; i++) {
                dashBoardOptionsContainer.getChildAt(i).clearAnimation();
            }
        }

        // The check comes after the cancel, so a bad pos still stops a running spring before it
        // throws.
        throwIfInvalidPos(pos);

        for(int i = 0; i<mTotalPos; i++) {
            dashBoardOptionsContainer.getChildAt(i).animate()
                    .scaleX(pos == i? UP_SCALE : DEF_SCALE)
                    .scaleY(pos == i? UP_SCALE : DEF_SCALE)
                    .setDuration(100)
                    .start();
        }

        // Each call builds a new spring; animateToFinalPosition starts it, moving the selector
        // from its current X to the target child's X.
        animation = new SpringAnimation(ivBottomBarSelector, DynamicAnimation.X);

        animation.setStartValue(ivBottomBarSelector.getX());

        final View view = dashBoardOptionsContainer.getChildAt(pos);

        // Before layout the child's X is not final, so the move waits for a pass that gives the
        // child a non-zero width.
        if (view.getWidth() != 0) {
            animation.animateToFinalPosition(dashBoardOptionsContainer.getChildAt(pos).getX());
        }
        else {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view.getWidth() != 0) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        animation.animateToFinalPosition(dashBoardOptionsContainer.getChildAt(pos).getX());
                    }
                }
            });
        }
    }
}
