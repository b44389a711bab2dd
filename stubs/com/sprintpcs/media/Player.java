/*
 * Stand-in for the Sprint handset media API (com.sprintpcs.media). It plays nothing aloud: it
 * keeps the clip that is playing until stop() is called, so the game's sound calls can be seen.
 */
package com.sprintpcs.media;

public class Player {
    public static Clip playing;

    public static void play(Clip clip, int repeat) {
        playing = clip;
    }

    public static void stop() {
        playing = null;
    }
}
