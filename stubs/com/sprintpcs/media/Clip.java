/*
 * Stand-in for the Sprint handset media API (com.sprintpcs.media), which only those devices
 * provide. A Clip holds the sound data and its MIME type; it never fails, even for missing data.
 */
package com.sprintpcs.media;

import java.io.IOException;

public class Clip {
    public final byte[] data;
    public final String mimeType;

    public Clip(byte[] data, String mimeType, int priority, int vibration) throws IOException {
        this.data = data;
        this.mimeType = mimeType;
    }
}
