package com.hikvision.filebrowser.presentation.util

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

/**
 * AppLog provides a logging solution for Android applications.
 * It wraps both the Android standard Log utility and the third-party 'logger'
 * library to provide flexible logging capabilities throughout the application.
 *
 *
 * Features include:
 * - Simple API for common logging operations
 * - Support for string formatting with vararg parameters
 * - Pretty printing of JSON/XML strings
 * - Tag-specific logging
 * - Log level filtering
 *
 *
 * Example usage:
 * ```
 * // Initialize (typically in Application.onCreate())
 * AppLog.init(BuildConfig.DEBUG, "MyApp")
 *
 * // Basic logging
 * AppLog.AndroidLogger.info("Application started")
 * AppLog.AndroidLogger.error("Network error", exception)
 *
 * // Formatted logging
 * AppLog.FormattedLogger.debug("User %s logged in", username)
 *
 * // JSON logging
 * AppLog.FormattedLogger.json(jsonString)
 * ```
 */
object AppLog {

    /**
     * Android standard logging wrapper that logs when either the enabled flag is set
     * or Android's built-in log level check passes for the global tag.
     */
    object AndroidLogger {
        @JvmStatic
        fun debug(msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                android.util.Log.d(logTag, msg)
            }
        }

        @JvmStatic
        fun debug(msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                android.util.Log.d(logTag, msg, tr)
            }
        }

        /**
         * msg defaults to "" but comes before the required tr, so a Kotlin caller that skips it
         * must name the argument, as in error(tr = e). Java sees no default here, only
         * error(String, Throwable).
         */
        @JvmStatic
        fun error(msg: String = "", tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                android.util.Log.e(logTag, msg, tr)
            }
        }

        @JvmStatic
        fun error(msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                android.util.Log.e(logTag, msg)
            }
        }

        @JvmStatic
        fun info(msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                android.util.Log.i(logTag, msg)
            }
        }

        @JvmStatic
        fun info(msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                android.util.Log.i(logTag, msg, tr)
            }
        }

        @JvmStatic
        fun verbose(msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                android.util.Log.v(logTag, msg)
            }
        }

        @JvmStatic
        fun verbose(msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                android.util.Log.v(logTag, msg, tr)
            }
        }

        @JvmStatic
        fun warn(msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                android.util.Log.w(logTag, msg)
            }
        }

        @JvmStatic
        fun warn(msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                android.util.Log.w(logTag, msg, tr)
            }
        }

        /**
         * The message goes out under logTag + "-" + tag, e.g. "MyApp-Net" for logTag "MyApp" and
         * tag "Net". The level check still reads the global logTag, so a level set for the
         * combined tag does not change whether this call logs.
         */
        @JvmStatic
        fun debug(tag: String, msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                android.util.Log.d(logTag + "-" + tag, msg)
            }
        }

        @JvmStatic
        fun debug(tag: String, msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                android.util.Log.d(logTag + "-" + tag, msg, tr)
            }
        }

        @JvmStatic
        fun error(tag: String, msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                android.util.Log.e(logTag + "-" + tag, msg)
            }
        }

        @JvmStatic
        fun error(tag: String, msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                android.util.Log.e(logTag + "-" + tag, msg, tr)
            }
        }

        @JvmStatic
        fun info(tag: String, msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                android.util.Log.i(logTag + "-" + tag, msg)
            }
        }

        @JvmStatic
        fun info(tag: String, msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                android.util.Log.i(logTag + "-" + tag, msg, tr)
            }
        }

        @JvmStatic
        fun verbose(tag: String, msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                android.util.Log.v(logTag + "-" + tag, msg)
            }
        }

        @JvmStatic
        fun verbose(tag: String, msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                android.util.Log.v(logTag + "-" + tag, msg, tr)
            }
        }

        @JvmStatic
        fun warn(tag: String, msg: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                android.util.Log.w(logTag + "-" + tag, msg)
            }
        }

        @JvmStatic
        fun warn(tag: String, msg: String, tr: Throwable) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                android.util.Log.w(logTag + "-" + tag, msg, tr)
            }
        }
    }

    /**
     * Enhanced logging methods with support for string formatting, JSON/XML output,
     * and tag-specific logging. Wraps the third-party 'logger' library functionality.
     */
    object FormattedLogger {
        /**
         * Same gate as AndroidLogger, checked before any call into Logger. A filtered-out call
         * skips that work entirely, including anything done with args.
         */
        @JvmStatic
        fun debug(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.d(message, *args)
            }
        }

        /**
         * Logs any object with debug level
         * @param o The object to log
         */
        @JvmStatic
        fun debug(o: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.d(o)
            }
        }

        /**
         * The custom tag is only handed to Logger.t(tag). Filtering still uses logTag, as in every
         * tagged overload below.
         */
        @JvmStatic
        fun debug(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.t(tag).d(message, *args)
            }
        }

        /**
         * Logs any object with a specific tag at debug level
         * @param tag Custom tag for this log entry
         * @param any The object to log
         */
        @JvmStatic
        fun debug(tag: String, any: Any) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.t(tag).d(any)
            }
        }

        @JvmStatic
        fun info(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                Logger.i(message, *args)
            }
        }

        @JvmStatic
        fun info(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.INFO)) {
                Logger.t(tag).i(message, *args)
            }
        }

        @JvmStatic
        fun warn(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                Logger.w(message, *args)
            }
        }

        @JvmStatic
        fun warn(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.WARN)) {
                Logger.t(tag).w(message, *args)
            }
        }

        @JvmStatic
        fun verbose(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                Logger.v(message, *args)
            }
        }

        @JvmStatic
        fun verbose(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.VERBOSE)) {
                Logger.t(tag).v(message, *args)
            }
        }

        /**
         * null fills the position where the throwable overload below passes its Throwable, so both
         * error forms share one call shape.
         */
        @JvmStatic
        fun error(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                Logger.e(null, message, *args)
            }
        }

        @JvmStatic
        fun error(throwable: Throwable, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                Logger.e(throwable, message, *args)
            }
        }

        @JvmStatic
        fun error(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                Logger.t(tag).e(null, message, *args)
            }
        }

        @JvmStatic
        fun error(tag: String, throwable: Throwable, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ERROR)) {
                Logger.t(tag).e(throwable, message, *args)
            }
        }

        @JvmStatic
        fun wtf(message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ASSERT)) {
                Logger.wtf(message, *args)
            }
        }

        @JvmStatic
        fun wtf(tag: String, message: String, vararg args: Any?) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.ASSERT)) {
                Logger.t(tag).wtf(message, *args)
            }
        }

        /**
         * json and xml are gated at DEBUG, so they are filtered along with debug output.
         */
        @JvmStatic
        fun json(json: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.json(json)
            }
        }

        @JvmStatic
        fun json(tag: String, json: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.t(tag).json(json)
            }
        }

        @JvmStatic
        fun xml(xml: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.xml(xml)
            }
        }

        @JvmStatic
        fun xml(tag: String, xml: String) {
            if (enabled || android.util.Log.isLoggable(logTag, android.util.Log.DEBUG)) {
                Logger.t(tag).xml(xml)
            }
        }
    }

    /** The short error and debug forms its callers use, logged through AndroidLogger. */
    object LogPrinter {
        @JvmStatic
        fun error(msg: String) = AndroidLogger.error(msg)

        @JvmStatic
        fun error(msg: String, tr: Throwable) = AndroidLogger.error(msg, tr)

        @JvmStatic
        fun debug(msg: String?, tr: Throwable) = AndroidLogger.debug(msg ?: "", tr)

        object Log {
            @JvmStatic
            fun e(msg: String?) = AndroidLogger.error(msg ?: "")
        }
    }

    object DebugLog {
        @JvmStatic
        fun debug(msg: String) = AndroidLogger.debug(msg)
    }

    @JvmStatic
    fun error(msg: String) = AndroidLogger.error(msg)

    /**
     * enabled starts true, so every call logs before any init, and after init(tag) alone. With
     * false, only isLoggable decides. Under Android's default INFO level, info, warn, error and
     * wtf still log, while debug, verbose, json and xml need the tag's level lowered.
     */
    private var enabled = true
    /**
     * logTag is read on every call, for the output tag and for isLoggable. On Android 7.x and
     * earlier (API 25 and below), isLoggable throws IllegalArgumentException for a tag longer than
     * 23 characters. That check runs only while enabled is false.
     */
    private var logTag = ""

    /**
     * Initialize the logger with the given tag.
     * Clears the existing log adapters and installs a pretty-format adapter using the tag.
     *
     * @param tag The tag to use for all log messages
     *
     * Example usage:
     * ```
     * AppLog.init("MyApp")
     * ```
     */
    @JvmStatic
    fun init(tag: String) {
        // init(tag) leaves enabled as it was, so an earlier init(false, ...) still holds after
        // this call.
        logTag = tag
        Logger.clearLogAdapters()
        // Pretty format strategy built with the given tag
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .methodCount(1)
            .tag(tag)
            .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }

    /**
     * Configure the logger with enabled state and tag.
     * This method allows you to control both whether logging is enabled and what tag to use.
     *
     * @param enabled Whether logging should be enabled
     * @param tag The tag to use for all log messages
     *
     * Example usage:
     * ```
     * AppLog.init(BuildConfig.DEBUG, "MyApp")
     * ```
     */
    @JvmStatic
    fun init(enabled: Boolean, tag: String) {
        // Both fields are set before the Logger setup. The same tag goes into logTag, which every
        // gate reads, and into the strategy built below.
        this.enabled = enabled
        logTag = tag
        Logger.clearLogAdapters()
        // Pretty format strategy built with the given tag
        val formatStrategy = PrettyFormatStrategy.newBuilder()
            .methodCount(1)
            .tag(tag)
            .build()
        Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
    }
}
