/*
 * Holds the status screen's bindable values; each setter stores the value and notifies the
 * binding, so the layout refreshes the status text, the list title and the update flag that the
 * view model drives.
 */
package com.dravaria.bizz.status.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * Observable state of the status screen: the status being edited, the title over the list of
 * available statuses, and whether the edited text can be saved.
 */
public class StatusModel extends BaseObservable {

    private String status;

    private String statusListTitle;

    private boolean update;

    @Bindable
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
        // Binding ids are the generated BR constants: 39 is status.
        notifyPropertyChanged(39);
    }

    @Bindable
    public String getStatusListTitle() {
        return statusListTitle;
    }

    public void setStatusListTitle(String statusListTitle) {
        this.statusListTitle = statusListTitle;
        notifyPropertyChanged(22);
    }

    /**
     * @return true while the edited text differs from the saved status and is not blank
     */
    @Bindable
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        // Notifies only on an actual change, so repeated calls with the same flag, such as one per
        // keystroke, do not trigger a rebind.
        if (this.update != update) {
            this.update = update;
            notifyPropertyChanged(8);
        }
    }
}
