/*
 * Stand-in for the Sprint handset media API (com.sprintpcs.media). The emulator has no motor:
 * it keeps the length of the last vibration asked for.
 */
package com.sprintpcs.media;

public class Vibrator {
    public static int lastDuration;

    public static void vibrate(int duration) {
        lastDuration = duration;
    }
}
