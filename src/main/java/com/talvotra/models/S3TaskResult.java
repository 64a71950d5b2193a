/*
 * Holds the URL of an uploaded S3 object; it stays null until setUrl is called.
 */
package com.talvotra.models;

import java.net.URL;

/**
 * Result of an S3 upload task: the url of the uploaded object.
 */
public class S3TaskResult {
    private URL url;

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }
}
