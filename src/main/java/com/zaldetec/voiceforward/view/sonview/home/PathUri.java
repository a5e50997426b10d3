package com.zaldetec.voiceforward.view.sonview.home;

import android.net.Uri;

/**
 * A voice file found in WeChat's folder through the document tree: its name, content uri and
 * last-modified time, as ScanLargeFiles collects them before copying.
 */
public class PathUri {
    /**
     * All fields are final, so an entry keeps the values it was found with.
     */
    private final String name;
    private final Uri uri;
    private final long lastModified;

    public PathUri(String name, Uri uri, long lastModified) {
        this.name = name;
        this.uri = uri;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public Uri getUri() {
        return uri;
    }

    public long getLastModified() {
        return lastModified;
    }
}
