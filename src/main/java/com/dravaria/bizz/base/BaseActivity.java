/*
 * Base activity that gives each screen a presenter which outlives configuration changes, plus
 * shared toast, click and loading-dialog helpers. onCreate fetches a BaseViewModel scoped to this
 * activity. It fills the ViewModel through initPresenter only when it is empty, then attaches this
 * activity to the stored presenter as its view. The toast helpers drop null or empty messages.
 * showLoading creates the dialog lazily and hideLoading dismisses it only while it is showing, so
 * either can be called repeatedly.
 */
package com.dravaria.bizz.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talvotra.activities.CfBaseActivity;
import com.dravaria.bizz.R;
import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.models.BaseViewModel;
import com.dravaria.bizz.helper.LoadingProgressDialog;
import com.dravaria.bizz.helper.Logger;

/**
 * Base for activities bound to a presenter of type P that talks to this activity as view V;
 * subclasses must implement V, since the activity is cast to it when attached. Clicks on views
 * passed to {@link #addViewClickListener(View...)} arrive at {@link #onClick(View)}.
 */
public abstract class BaseActivity<V extends IBaseView, P extends BasePresenter<V>> extends CfBaseActivity
        implements IBaseView, View.OnClickListener {

    /**
     * Set in onCreate; null for screens whose initPresenter returns null.
     */
    protected P mPresenter;

    /**
     * Created on the first showLoading and reused after that.
     */
    private LoadingProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in BaseFragment, the presenter is kept in a ViewModel so it survives recreation such
        // as rotation, and the new activity is attached to it.
        BaseViewModel baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        // After recreation the ViewModel already holds a presenter, so initPresenter is not called
        // again and the presenter's state carries over.
        if (baseViewModel.getPresenter() == null) {
            baseViewModel.setPresenter(initPresenter());
        }
        // The cast is unchecked; the stored object is whatever initPresenter returned for this
        // activity class.
        mPresenter = (P) baseViewModel.getPresenter();
        if (mPresenter != null) {
            // Attached before the subclass's onCreate goes on, so it can use the presenter at once.
            mPresenter.attachView((V) this);
        }
    }

    /**
     * Called only when the ViewModel holds no presenter yet; may return null.
     */
    protected abstract P initPresenter();

    /**
     * Makes this activity the click listener of the given views; null views are skipped.
     *
     * @param views views whose clicks go to {@link #onClick(View)}
     */
    protected void addViewClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    @Override
    public void showToast(String message) {
        if (message != null) {
            Logger.shortToastMessage(this, message);
        }
    }

    @Override
    public void showToast(int messageRes) {
        // An empty string from the resource lookup is dropped rather than shown as a blank toast.
        String message = ResourceHelper.getString(messageRes);
        if (!TextUtils.isEmpty(message)) {
            Logger.shortToastMessage(this, message);
        }
    }

    @Override
    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingProgressDialog(this, getResources().getColor(R.color.white));
        }
        // Checking isShowing keeps repeated calls, such as from overlapping requests, from showing
        // the dialog twice.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.showProgress();
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if loading was never shown or has already been dismissed.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
