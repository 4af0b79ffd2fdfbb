package com.mellavo.cameraxview;

import android.net.Uri;

/**
 * A finished recording. The reason tells why it ended: 1 maximum size reached, 2 maximum
 * duration reached, 0 anything else (stopped, or failed).
 */
public class VideoResult {

    public static class Payload {
        public final int state;
        public Uri uri;

        public Payload(int state) {
            this.state = state;
        }
    }

    private final int reason;
    private final Uri uri;

    public VideoResult(Payload payload) {
        this.reason = payload.state;
        this.uri = payload.uri;
    }

    public int getReason() {
        return reason;
    }

    /**
     * Same value as getReason().
     */
    public int getCode() {
        return reason;
    }

    public Uri getUri() {
        return uri;
    }
}
