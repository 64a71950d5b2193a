/*
 * Base for fragments that pair with a presenter. onCreateView inflates the subclass layout, gets
 * or creates the presenter through a BaseViewModel, attaches this fragment as its view, then calls
 * onSetupView. ViewModelProviders returns the same ViewModel for this fragment after a
 * configuration change, so initPresenter runs only when no presenter is stored yet. Toast and
 * loading requests go to the host activity. They do nothing when there is no activity, or when the
 * activity is not a BaseActivity.
 */
package com.dravaria.bizz.base;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravaria.bizz.base.helpers.ResourceHelper;
import com.dravaria.bizz.base.models.BaseViewModel;
import com.dravaria.bizz.helper.Logger;

public abstract class BaseFragment<V extends IBaseView, P extends BasePresenter<V>> extends Fragment
        implements IBaseView {

    View mRootView;
    public P mPresenter;

    @Override
    public void showToast(String message) {
        if (message != null && getActivity() != null) {
            Logger.shortToastMessage(getActivity(), message);
        }
    }

    @Override
    public void showToast(int messageRes) {
        if (getActivity() != null) {
            String message = ResourceHelper.getString(messageRes);
            if (!TextUtils.isEmpty(message)) {
                Logger.shortToastMessage(getActivity(), message);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment machinery adds the returned view
        // to container itself.
        mRootView = inflater.inflate(getContentLayoutRes(), container, false);
        BaseViewModel baseViewModel = ViewModelProviders.of(this).get(BaseViewModel.class);
        if (baseViewModel.getPresenter() == null) {
            baseViewModel.setPresenter(initPresenter());
        }
        // The cast assumes the stored presenter came from this subclass's initPresenter. If
        // initPresenter returns null, mPresenter stays null and attachView is skipped.
        mPresenter = (P) baseViewModel.getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
        // Runs after the root exists and the presenter is attached, so subclasses can use
        // findViewById and mPresenter here.
        onSetupView(savedInstanceState);
        return mRootView;
    }

    @Override
    public void showLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    protected abstract P initPresenter();

    protected abstract void onSetupView(Bundle savedInstanceState);

    protected abstract @LayoutRes
    int getContentLayoutRes();

    protected View getContentView() {
        return mRootView;
    }

    /**
     * Valid only after onCreateView has set mRootView. Called earlier, it throws a
     * NullPointerException.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        return mRootView.findViewById(id);
    }
}
