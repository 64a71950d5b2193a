/*
 * Keeps a presenter inside an architecture-components ViewModel, so the presenter can be kept
 * across recreations of its view.
 */
package com.dravaria.bizz.base.models;

import android.arch.lifecycle.ViewModel;

import com.dravaria.bizz.base.BasePresenter;
import com.dravaria.bizz.base.IBaseView;

public class BaseViewModel<V extends IBaseView, P extends BasePresenter<V>> extends ViewModel {
    private P mPresenter;

    public P getPresenter() {
        return mPresenter;
    }

    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // On clearing, the presenter is detached from its view and dropped; if none was set,
        // nothing happens.
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }
}
