/*
 * Holds a presenter's single view reference and guards work that needs it. attachView and
 * detachView set and clear the field, and isViewAttached and runIfViewAttached test it, so a
 * presenter can skip updates once its view is gone. Subclasses add initViews and may handle clicks
 * by view id.
 */
package com.dravaria.bizz.base;

/**
 * Base for presenters talking to a view of type V. The view is attached by the hosting activity
 * or fragment and detached when the presenter is dropped, so callbacks arriving later must check
 * {@link #isViewAttached()} before touching it.
 */
public abstract class BasePresenter<V extends IBaseView> {

    /**
     * Null until attachView is called, and null again after detachView.
     */
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * @return the attached view, or null once it has been detached
     */
    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }

    /**
     * Runs the action on the calling thread only while a view is attached; otherwise it is dropped.
     *
     * @param action work that touches the view
     */
    public void runIfViewAttached(Runnable action) {
        if (isViewAttached()) {
            action.run();
        }
    }

    /**
     * Sets up the view's initial state; the view calls it once it is ready.
     */
    public abstract void initViews();

    /**
     * Handles a click on the view with the given id; presenters override it for the ids they own.
     *
     * @param viewId id of the clicked view
     */
    public void onViewClicked(int viewId) {
        // No clickable views by default
    }
}
