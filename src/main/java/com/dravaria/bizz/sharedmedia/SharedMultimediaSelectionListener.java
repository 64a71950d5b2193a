package com.dravaria.bizz.sharedmedia;

/**
 * Callback to get selection events from a shared document or media
 */
@FunctionalInterface
public interface SharedMultimediaSelectionListener {
    /**
     * Count is the number of items currently selected.
     */
    void onMediaSelected(int count);
}
