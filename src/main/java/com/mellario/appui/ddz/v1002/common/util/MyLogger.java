/*
 * Sends messages to the Android log at info or warning level under a tag fixed when getLogger
 * builds each new instance.
 */
package com.mellario.appui.ddz.v1002.common.util;

import android.util.Log;

/**
 * 日志输出，写入Android日志，以给定名称为标签
 */
public class MyLogger {

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger getLogger(String tag) {
        return new MyLogger(tag);
    }

    public void info(String msg) {
        Log.i(mTag, msg);
    }

    public void warn(String msg) {
        Log.w(mTag, msg);
    }
}
