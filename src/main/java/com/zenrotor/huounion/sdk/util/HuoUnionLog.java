/*
 * Static wrapper over android.util.Log error output that prints only after initialize(true).
 * Otherwise every call returns -1 and logs nothing. The tag is either the shared default, which
 * setTag can change, or one passed per call.
 */
package com.zenrotor.huounion.sdk.util;

import android.util.Log;

public final class HuoUnionLog {
    private static String defaultTag = "HuoUnionLog";
    /**
     * False until initialize runs, so logging is off by default.
     */
    private static boolean isPrint;

    /**
     * 初始化设置
     */
    public static void initialize(boolean printEnabled) {
        isPrint = printEnabled;
    }
    /**
     * 修改默认Tag
     *
     * @param newTag 新的默认Tag
     */
    public static void setTag(String newTag) {
        defaultTag = newTag;
    }
    /**
     * 输出log的Error级别日志，使用默认Tag
     *
     * @param msg 消息内容
     * @return 输出执行结果
     */
    public static int e(String msg) {
        // A null message is skipped with -1, the same as when logging is off; otherwise Log.e's
        // return value is passed back.
        return (isPrint && msg != null) ? Log.e(defaultTag, msg) : -1;
    }
    /**
     * 输出log的Error级别日志
     *
     * @param tag 指定的Tag
     * @param msg 消息内容
     * @return 输出执行结果
     */

    public static int e(String tag, String msg) {
        return (isPrint && msg != null) ? Log.e(tag, msg) : -1;
    }

    /**
     * 输出log的Error级别日志
     *
     * @param tag     指定的Tag
     * @param message 消息内容，可以传String类型
     * @return 输出执行结果
     */
    public static int e(String tag, Object... message) {
        // No null check on the varargs. getLogMessage joins them, and two String arguments pick
        // the (String, String) overload instead.
        return isPrint ? Log.e(tag, getLogMessage(message)) : -1;
    }

    /**
     * 输出log的Error级别异常日志
     *
     * @param tag 指定的Tag
     * @param msg 消息内容
     * @param tr  抛出异常
     * @return 输出执行结果
     */
    public static int e(String tag, String msg, Throwable tr) {
        return (isPrint && msg != null) ? Log.e(tag, msg, tr) : -1;
    }

    /**
     * 输出log的Error级别日志，Tag取对象的类名
     *
     * @param Tag 指定的Tag
     * @param msg 消息内容
     * @return 输出执行结果
     */
    public static int e(Object Tag, String msg) {
        // The tag is the simple class name of the passed object, which must be non-null. msg is
        // not null-checked here.
        return isPrint ? Log.e(Tag.getClass().getSimpleName(), msg) : -1;
    }


    /**
     * Null entries are skipped and a comma follows each kept value, so ("a", null, 3) gives
     * "a,3,". An empty or null array gives "".
     */
    private static String getLogMessage(Object... messages) {
        String log = "";
        if (messages != null && messages.length > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (Object message : messages) {
                if (message != null)
                    stringBuilder.append(message.toString()).append(",");
            }
            log = stringBuilder.toString();
        }
        return log;
    }

    /**
     * 私有构造
     */
    private HuoUnionLog() {
    }
}
