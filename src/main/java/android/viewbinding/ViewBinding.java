/*
 * Declares one accessor that returns the root view of a binding's inflated layout.
 */
package android.viewbinding;

import android.view.View;

/**
 * What the data binding plugin's viewbinding artifact provides (it isn't served): ViewDataBinding of the
 * data binding runtime 9.x implements it.
 */
public interface ViewBinding {
    View getRoot();
}
