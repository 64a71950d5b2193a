/*
 * Display actions a presenter can request: toasts and a loading indicator.
 */
package com.dravaria.bizz.base;

import android.support.annotation.StringRes;

public interface IBaseView {
    void showToast(String message);

    void showToast(@StringRes int messageRes);

    void showLoading();

    void hideLoading();
}
