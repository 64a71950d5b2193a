package com.dravaria.bizz.base.adapters;

/**
 * Call back function that is called every time the content is changed
 * in adapter.
 */
@FunctionalInterface
public interface IBaseAdapterListener {

    /**
     * Kind of change passed to the listener; this adapter itself reports only SET, CLEAR, PREPEND
     * and APPEND.
     */
    enum ChangeType {
        APPEND, PREPEND, REMOVE, REPLACE, INSERT, SET, CLEAR
    }

    void onAdapterContentChanged(ChangeType type);
}
