/*
 * Holds three string constants, with a private constructor so the class is only used statically.
 */
package com.sysabex.common;

public final class Const {

    private Const() {
    }

    public static final String VIDEO_FOLDER_NAME = "ut-video";

    public static final String SCREEN_SHOT_FOLDER = "UT-Screenshots";

    public static final String SHOT_VIDEO_FOLDER = "shot_video_folder";
}
