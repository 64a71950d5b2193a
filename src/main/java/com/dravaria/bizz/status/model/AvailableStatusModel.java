/*
 * Only the selected position can change after construction. Every row keeps its own copy of it, so
 * when the selection moves, each row whose colour must change needs the new value.
 */
package com.dravaria.bizz.status.model;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

/**
 * One saved status in the list of the status screen; the row whose position is the selected
 * position is drawn in the primary colour.
 */
public class AvailableStatusModel extends BaseObservable {

    private final String statusMessage;

    private final int position;

    private int selectedPosition;

    public AvailableStatusModel(String statusMessage, int position, int selectedPosition) {
        this.statusMessage = statusMessage;
        this.position = position;
        this.selectedPosition = selectedPosition;
    }

    @Bindable
    public String getStatusMessage() {
        return statusMessage;
    }

    @Bindable
    public int getPosition() {
        return position;
    }

    @Bindable
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * E.g. moving the selection from row 2 to row 4 needs setSelectedPosition(4) on both the row 2
     * and row 4 models for both to redraw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Binding ids are the generated BR constants: 31 is selectedPosition.
        notifyPropertyChanged(31);
    }
}
