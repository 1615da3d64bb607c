package com.velrimex.meter.messaging;

import android.os.Environment;

import java.io.File;

/**
 *
 * Stores path info where the user images will be stored locally
 */
public class ChatImagePaths {
    /**
     * Evaluated once when the class loads; spaces in the folder name stay as they are.
     */
    public static final String imagesPath =  new StringBuilder(Environment
            .getExternalStorageDirectory().getAbsolutePath()).append(File.separator)
            .append("Fresh IM").append(File.separator).append("images").toString();
}
