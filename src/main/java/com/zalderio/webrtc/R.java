package com.zalderio.webrtc;

public final class R {
    private R() {
    }
}
