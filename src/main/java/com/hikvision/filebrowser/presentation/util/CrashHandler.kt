/*
 * Installs itself as the process-wide default uncaught-exception handler when init is called,
 * keeping whichever handler was installed before. On a crash it appends a device and app header,
 * then the exception trace, to a per-day log file in the directory returned by
 * FileUtil.getStorageFile. It then hands the same thread and throwable to the previous handler, so
 * the normal crash behaviour still runs after the log is written.
 */
package com.hikvision.filebrowser.presentation.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.DeadSystemException
import androidx.core.content.pm.PackageInfoCompat
import java.io.BufferedWriter
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.PrintWriter
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 可用于捕获异常信息，保存日志
 */
class CrashHandler private constructor(context: Context) :
    Thread.UncaughtExceptionHandler {

    private val context: Context
    /**
     * Captured before this instance replaces it. It may be null if no handler was set, in which
     * case nothing runs after logging.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler?

    init {
        // Holding the application context rather than the one passed in keeps this long-lived
        // handler from retaining a shorter-lived context such as an Activity.
        this.context = context.applicationContext
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Registration happens in the constructor, so every construction replaces the default.
        // Calling init twice chains the second instance over the first, and one crash is then
        // written twice.
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        var printWriter: PrintWriter? = null
        try {
            // 获取时间，需要格式化时间
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val date = Date()
            // The yyyy-MM-dd pattern means all crashes on one day share one file named like
            // "yyyy-MM-dd.Log".
            val timeStr = sdf.format(date)
            val logDirPath = FileUtil.getStorageFile(context, "CrashLog", "File")
            // 以日期命名日志文件，后缀为.Log
            val fileName = "$timeStr.Log"
            // 进行文件的写入,定义文件路径
            val logFile = File(logDirPath, fileName)
            // 创建FileWriter对象
            val writer = FileWriter(logFile, true)
            // The FileWriter above was opened with append = true, so earlier crashes of the same
            // day are kept and each new entry follows them.
            printWriter = PrintWriter(BufferedWriter(writer))
            writeDeviceInfo(printWriter)
            printWriter.println()
            writeException(printWriter, e)
            printWriter.println()
            printWriter.println()
            printWriter.flush()
        } catch (ex: PackageManager.NameNotFoundException) {
            // writeDeviceInfo throws this when the package lookup fails. Whichever exception is
            // caught, the finally block still closes the writer and forwards the crash.
            ex.printStackTrace()
        } catch (ex: IOException) {
            ex.printStackTrace()
        } finally {
            printWriter?.close()
            // Forwarding comes last so the log is already flushed and closed before the platform
            // default handler, which normally ends the process, runs.
            defaultHandler?.uncaughtException(t, e)
        }
    }

    /**
     * Walks the cause chain. If any link is an UnknownHostException, or a DeadSystemException on
     * API 24+, only a one-line marker is written. Otherwise t ends as null and the full trace of
     * e, then of each cause, is written. Example: a RuntimeException caused by an
     * UnknownHostException yields just "UnknownHostException".
     */
    private fun writeException(printWriter: PrintWriter, e: Throwable) {
        // Look for a cause in the chain that needs no stacktrace
        var t: Throwable? = e
        while (t != null) {
            if (t is UnknownHostException) {
                printWriter.println("UnknownHostException")
                // No stacktrace needed
                break
            }
            // DeadSystemException only exists from API 24 (N), so the type check is guarded by the
            // SDK level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (t is DeadSystemException) {
                    printWriter.println("DeadSystemException: The system died; earlier logs will point to the root cause")
                    // No stacktrace needed
                    break
                }
            }
            t = t.cause
        }
        // t is null only when the loop ran off the end of the chain without hitting a break.
        if (t == null) {
            e.printStackTrace(printWriter)
            var cause: Throwable? = e.cause
            while (cause != null) {
                cause.printStackTrace(printWriter)
                cause = cause.cause
            }
        }
    }

    /**
     * Writes '#'-prefixed header lines: app label, version name with long version code, current
     * time, OS release with SDK level, model and ABIs. The package lookup may throw, which the
     * caller catches.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun writeDeviceInfo(printWriter: PrintWriter) {
        val pm = context.packageManager
        val pi: PackageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        val info = StringBuilder()
        info.append("# Application: ").append(context.getString(pi.applicationInfo!!.labelRes))
            .appendLine()
        info.append("#").appendLine()
        info.append("# Version: ").append(pi.versionName).append(" (")
            .append(PackageInfoCompat.getLongVersionCode(pi)).append(")").appendLine()
        info.append("#").appendLine()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        info.append("# Date: ").append(formatter.format(Date())).appendLine()
        info.append("#").appendLine()
        info.append("# OS Version: ").append(Build.VERSION.RELEASE).append(" (")
            .append(Build.VERSION.SDK_INT).append(")").appendLine()
        info.append("#").appendLine()
        info.append("# Device: ").append(Build.MODEL).appendLine()
        info.append("#").appendLine()
        info.append("# CPU ABI:")
        // SUPPORTED_ABIS exists from API 21. Older devices fall back to the two legacy single-ABI
        // fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for (abi in Build.SUPPORTED_ABIS) {
                info.append(" ").append(abi)
            }
            info.appendLine()
        } else {
            info.append(" ").append(Build.CPU_ABI).append(" ").append(Build.CPU_ABI2).appendLine()
        }
        printWriter.print(info.toString())
    }

    companion object {
        // 在程序入口处进行调用，崩溃时保存错误日志
        @JvmStatic
        fun init(context: Context) {
            // Construction alone installs the handler. The instance is not stored here and stays
            // reachable as the thread default handler.
            CrashHandler(context)
        }
    }
}
