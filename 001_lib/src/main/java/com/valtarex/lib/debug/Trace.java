package com.valtarex.lib.debug;

import java.util.Properties;

/**
 * Process-wide log. Nothing is written until startLogging is called; the properties LogToConsole,
 * LogInfo and LogError ("true"/"false") choose what is written, and null turns all three on. Each
 * line carries the time, the level and the caller's context.
 */
public class Trace {

    private static boolean m_bEnabled = false;

    private static boolean m_bLogInfo = true;

    private static boolean m_bLogError = true;

    public static synchronized void startLogging(Properties props) {
        m_bLogInfo = props == null || Boolean.parseBoolean(props.getProperty("LogInfo", "true"));
        m_bLogError = props == null || Boolean.parseBoolean(props.getProperty("LogError", "true"));
        m_bEnabled = props == null || Boolean.parseBoolean(props.getProperty("LogToConsole", "true"));
    }

    public static synchronized void stopLogging() {
        m_bEnabled = false;
    }

    public static synchronized boolean isTraceEnabled() {
        return m_bEnabled;
    }

    public static void logInfo(String szContext, String szMessage) {
        if (m_bEnabled && m_bLogInfo) {
            write("INFO ", szContext, szMessage);
        }
    }

    public static void logError(String szContext, String szMessage) {
        if (m_bEnabled && m_bLogError) {
            write("ERROR", szContext, szMessage);
        }
    }

    public static void logError(String szContext, String szMessage, Throwable t) {
        logError(szContext, szMessage + (t == null ? "" : " - " + t));
    }

    private static void write(String szLevel, String szContext, String szMessage) {
        System.err.println(new java.sql.Timestamp(System.currentTimeMillis()) + " " + szLevel + " ["
                + Thread.currentThread().getName() + "] " + szContext + ": " + szMessage);
    }
}
