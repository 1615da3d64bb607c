/*
 * A thin gate over android.util.Log that writes only when the configured level is at most the
 * level being checked.
 */
package jp.co.belvevo.android.zucksmeasure.util;

import android.util.Log;

public final class MeasureLog {

    /**
     * デバッグログのログレベルの設定値を記述する。
     */
    private static int level = 8;

    public static int info(String tag, String msg) {
        // Log.INFO is 4, so with level 8 isLoggable returns false and all three methods return 0
        // without writing. The error methods also check against INFO.
        return isLoggable(Log.INFO) ? Log.i(tag, msg) : 0;
    }

    public static int errorWithException(String tag, String msg, Throwable throwable) {
        return isLoggable(Log.INFO) ? Log.e(tag, msg, throwable) : 0;
    }

    private static boolean isLoggable(int logLevel) {
        return level <= logLevel;

    }

    public static int error(String tag, String msg) {
        return isLoggable(Log.INFO) ? Log.e(tag, msg) : 0;
    }
}
