// Stand-in for Wowza GoCoder SDK: a broadcast state (idle, starting, ready, running, stopping),
// with the error that caused it, if any.
package com.wowza.gocoder.sdk.api.status;

import com.wowza.gocoder.sdk.api.errors.WOWZError;

public class WOWZStatus {

    public static final int IDLE = 0;
    public static final int STARTING = 1;
    public static final int READY = 2;
    public static final int RUNNING = 3;
    public static final int STOPPING = 4;
    private static final String[] NAMES = {"Idle", "Starting", "Ready", "Running", "Stopping"};

    private final int state;
    private final WOWZError lastError;

    public WOWZStatus(int state, WOWZError lastError) {
        this.state = state;
        this.lastError = lastError;
    }

    public int getState() {
        return state;
    }

    public boolean isIdle() {
        return state == IDLE;
    }

    public boolean isRunning() {
        return state == RUNNING;
    }

    public WOWZError getLastError() {
        return lastError;
    }

    @Override
    public String toString() {
        return NAMES[state];
    }
}
