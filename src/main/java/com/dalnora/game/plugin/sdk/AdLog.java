/*
 * Static logging helper that writes to Android Log with a tag made of a fixed prefix plus the
 * caller's source file, and a message prefixed by the caller's method name, file and line. Each
 * public log method first returns when logging is switched off, then captures a stack trace and
 * reads its second frame, which is the code that called the log method. That frame is written into
 * three static fields that createLog then reads, so capture must come before formatting on each
 * call. dForJSON also reindents a JSON string before logging it.
 */
package com.dalnora.game.plugin.sdk;

import android.util.Log;

/**
 * AdLog类提供了一个易用的日志记录工具
 * 可通过将isEnabledLog参数设置为false完全关闭日志记录。
 * AdLog会获取调用方法的信息，因此可以使日志记录更丰富，并使调试更容易。
 * 它遵循Android日志类的相同编程模型，因此您可以使用d（），w（），i（），
 * e（），wtf（）和v（）方法来记录日志记录。
 */
public final class AdLog {
    private final static String LOG_TAG = "[FSDK] ";
    private static String fileName;
    private static String methodName;
    private static int lineNumber;
    /**
     * Starts enabled; being static, one setEnabledLog call switches output on or off for every
     * caller in the process.
     */
    private static boolean isEnabledLog = true;

    private AdLog() {
    }

    /**
     * 设置是否进行日志输出
     *
     * @param isEnabledLog
     */
    public static void setEnabledLog(boolean isEnabledLog) {
        AdLog.isEnabledLog = isEnabledLog;
    }

    private static boolean isLogDisabled() {
        return !isEnabledLog;
    }

    private static String createLog(String log) {
        return methodName + "(" + fileName + ":" + lineNumber + ")" + log;
    }

    /**
     * Index 0 is the log method itself, where the Throwable was made, and index 1 is its caller;
     * calling this through one more helper layer would shift the wanted frame.
     */
    private static void getMethodNames(StackTraceElement[] sElements) {
        fileName = sElements[1].getFileName();
        methodName = sElements[1].getMethodName();
        lineNumber = sElements[1].getLineNumber();
    }

    public static void e(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.e(LOG_TAG + fileName, createLog(message));
    }

    /**
     * Gives the same output as e, at error level.
     */
    public static void printMessage(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.e(LOG_TAG + fileName, createLog(message));
    }

    public static void i(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.i(LOG_TAG + fileName, createLog(message));
    }

    public static void d(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.d(LOG_TAG + fileName, createLog(message));
    }

    /**
     * Logs the JSON indented at debug level, with the code that called dForJSON as the caller.
     */
    public static void dForJSON(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.d(LOG_TAG + fileName, createLog(formatJson(message)));
    }

    public static void v(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.v(LOG_TAG + fileName, createLog(message));
    }

    public static void w(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.w(LOG_TAG + fileName, createLog(message));
    }

    public static void wtf(String message) {
        if (isLogDisabled())
            return;
        // Throwable instance must be created before any methods
        getMethodNames(new Throwable().getStackTrace());
        Log.wtf(LOG_TAG + fileName, createLog(message));
    }

    /**
     * 格式化打印json
     */
    private static String formatJson(String json) {
        // Null or empty input is logged as an empty string.
        if (null == json || "".equals(json))
            return "";
        // For example {"a":1,"b":[2]} becomes the lines {, tab "a":1, then tab "b":[, then two
        // tabs 2, then tab ], then }.
        StringBuilder sb = new StringBuilder();
        char last = '\0';
        char current = '\0';
        int indent = 0;
        boolean isInQuotationBrace = false;//是否处于引号之中
        for (int i = 0; i < json.length(); i++) {
            last = current;
            current = json.charAt(i);
            switch (current) {
                // A quote right after a backslash counts as escaped and does not toggle the
                // in-string flag; every other quote does.
                case '"':
                    if (last != '\\') {
                        isInQuotationBrace = !isInQuotationBrace;
                    }
                    sb.append(current);
                    break;
                // Outside strings an opening bracket ends the line and the next line starts one
                // tab deeper; inside strings it is copied unchanged.
                case '{':
                case '[':
                    sb.append(current);
                    if (!isInQuotationBrace) {
                        sb.append('\n');
                        indent++;
                        addIndentBlank(sb, indent);
                    }
                    break;
                // Outside strings the closing bracket moves to its own line one tab shallower
                // before it is appended.
                case '}':
                case ']':
                    if (!isInQuotationBrace) {
                        sb.append('\n');
                        indent--;
                        addIndentBlank(sb, indent);
                    }
                    sb.append(current);
                    break;
                case ',':
                    sb.append(current);
                    // Outside strings a comma ends the line and the next item keeps the current
                    // depth.
                    if (last != '\\' && !isInQuotationBrace) {
                        sb.append('\n');
                        addIndentBlank(sb, indent);
                    }
                    break;
                default:
                    sb.append(current);
            }
        }

        return sb.toString();
    }

    /**
     * Appends one tab per level; a level of zero or below adds nothing.
     */
    private static void addIndentBlank(StringBuilder sb, int level) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
    }
}
