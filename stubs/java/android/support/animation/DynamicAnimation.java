// Stand-in for support-dynamic-animation: the base of physics-based animations of a view property.
package android.support.animation;

import android.view.View;

public abstract class DynamicAnimation {

    /** A float property of a view that an animation drives. */
    public abstract static class ViewProperty {
        public abstract float getValue(View view);

        public abstract void setValue(View view, float value);
    }

    public static final ViewProperty X = new ViewProperty() {
        @Override
        public float getValue(View view) {
            return view.getX();
        }

        @Override
        public void setValue(View view, float value) {
            view.setX(value);
        }
    };

    public abstract boolean isRunning();

    public abstract void cancel();
}
