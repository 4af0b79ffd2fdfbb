package com.zalredor.secretshoot.utils;

/**
 * Every method here has an empty body, so messages and throwables passed in are discarded.
 */
public abstract class Logger {

    /**
     * logError
     */
    public static void logError(String message, Throwable throwable) {
    }

    /**
     * logInfo
     */
    public static void logInfo(String message) {
    }

    /**
     * logDebug
     */
    public static void logDebug(String message) {
    }

    /**
     * logException
     */
    public static void logException(Throwable throwable) {
    }
}
