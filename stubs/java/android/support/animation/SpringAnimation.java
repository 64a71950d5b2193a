// Stand-in for support-dynamic-animation: moves a view property to a final position along a damped
// spring (stiffness 1500, damping ratio 0.5, the library's defaults). A new final position while
// running restarts the spring from the current value.
package android.support.animation;

import android.animation.ValueAnimator;
import android.view.View;

public class SpringAnimation extends DynamicAnimation {

    private static final double STIFFNESS = 1500;
    private static final double DAMPING_RATIO = 0.5;
    private static final long DURATION_MS = 600;
    private final View view;
    private final ViewProperty property;
    private float startValue = Float.NaN;
    private ValueAnimator animator;

    public SpringAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    public SpringAnimation setStartValue(float startValue) {
        this.startValue = startValue;
        return this;
    }

    public void animateToFinalPosition(float finalPosition) {
        // Restarting from the current value drops the spring's velocity, unlike the library, which
        // keeps it when the final position changes mid-run.
        float from = isRunning() || Float.isNaN(startValue) ? property.getValue(view) : startValue;
        startValue = Float.NaN;
        cancel();
        double omega = Math.sqrt(STIFFNESS);
        double damped = omega * Math.sqrt(1 - DAMPING_RATIO * DAMPING_RATIO);
        animator = ValueAnimator.ofFloat(0f, 1f);
        // The run lasts a fixed 600 ms, unlike the library, whose spring runs until it settles.
        animator.setDuration(DURATION_MS);
        // Position of a spring released at rest from "from": 0 at t = 0, settling at 1.
        animator.setInterpolator(fraction -> {
            double t = fraction * DURATION_MS / 1000.0;
            return (float) (1 - Math.exp(-DAMPING_RATIO * omega * t)
                    * (Math.cos(damped * t) + DAMPING_RATIO * omega / damped * Math.sin(damped * t)));
        });
        animator.addUpdateListener(a -> property.setValue(view, from + (finalPosition - from) * (float) a.getAnimatedValue()));
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
