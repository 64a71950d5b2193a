package com.talvotra.v2;

public final class R {

    private R() {
    }
}
