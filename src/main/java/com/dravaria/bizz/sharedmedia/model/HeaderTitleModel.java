/*
 * Holds the text of one date header. The shared media adapter builds one per header bind and hands
 * it to the header layout's binding.
 */
package com.dravaria.bizz.sharedmedia.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable model of a sticky date header in the shared media lists.
 */
public class HeaderTitleModel extends BaseObservable {

    private String title;

    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        // 9 is the generated binding id of "title".
        notifyPropertyChanged(9);
    }
}
