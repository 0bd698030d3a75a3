// Stand-in for the maker's shared component: writes to java.util.logging; logPlusDMail sends no mail.
package com.zoho.components.common.logger;

import java.util.logging.Logger;

public class LoggerUtil {

    public static void log(Class<?> clazz, String method, Level level, String message) {
        logPlusDMail(clazz, method, level, message, null);
    }

    public static void logPlusDMail(Class<?> clazz, String method, Level level, String message, Throwable thrown) {
        Logger.getLogger(clazz.getName()).logp(java.util.logging.Level.parse(level.name()), clazz.getName(), method, message, thrown);
    }
}
