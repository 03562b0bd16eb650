/*
 * Finds the name of the running process and compares it with the app package or with a service's
 * declared process. One path reads /proc/<pid>/cmdline directly, and the other looks up a pid
 * among ActivityManager's running app processes. isMainProcess and isCurrentProcess build on these
 * and treat an empty or missing name as no match. isServiceInCurrentProcess first rejects a
 * service declared in the main process, then matches the service's declared process against the
 * one found for the current pid.
 */
package com.hikvision.filebrowser.presentation.util

import android.app.ActivityManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.Process
import android.text.TextUtils
import java.io.BufferedReader
import java.io.FileReader
import java.util.Locale

object ProcessUtils {

    // Intentionally empty.
    @JvmStatic
    fun prepare() = Unit

    @JvmStatic
    fun getCurrentProcessName(): String? {
        var reader: BufferedReader?
        return try {
            reader = BufferedReader(FileReader("/proc/" + Process.myPid() + "/cmdline"))
            var processName: String = reader.readLine()
            // Trimming stops at any character up to space, so the NUL bytes that end cmdline are
            // removed along with whitespace.
            processName = processName.trim { it <= ' ' }
            reader.close()
            processName
        } catch (e: Exception) {
            e.printStackTrace()
            // Any read failure gives null, which both name comparisons below treat as false.
            null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun getRunningProcessInfo(context: Context, pid: Int = Process.myPid()):
            ActivityManager.RunningAppProcessInfo? {
        val activityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        val appProcessList = activityManager?.runningAppProcesses
        // Null when the system service or process list is unavailable, or when no entry has this
        // pid.
        return appProcessList?.find { it.pid == pid }
    }

    @JvmStatic
    @JvmOverloads
    fun getProcessName(context: Context, pid: Int = Process.myPid()): String? {
        val info = getRunningProcessInfo(context, pid)
        return info?.processName
    }

    @JvmStatic
    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        // Needs an exact match, so for a package "pkg", a process named "pkg:remote" gives false.
        return !TextUtils.isEmpty(processName) && context.packageName == processName
    }

    @JvmStatic
    fun isCurrentProcess(packageName: String): Boolean {
        val processName = getCurrentProcessName()
        return !TextUtils.isEmpty(processName) && packageName == processName
    }

    @JvmStatic
    fun isServiceInCurrentProcess(context: Context, serviceClass: Class<out Service>): Boolean {
        val pm = context.packageManager
        val mainPi: PackageInfo = try {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SERVICES)
        } catch (e: Exception) {
            e.printStackTrace()
            // The package info is needed for the main process name, so a lookup failure ends the
            // check as false.
            return false
        }
        val mainProcessName = mainPi.applicationInfo!!.processName
        val mainThreadComponent = ComponentName(context, serviceClass)
        val servicePi: ServiceInfo = try {
            pm.getServiceInfo(mainThreadComponent, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        // A service declared in the main process cannot be told apart from the app, so this case
        // is logged and rejected.
        if (servicePi.processName == mainProcessName) {
            AppLog.LogPrinter.error(String.format(
                Locale.getDefault(),
                "Did not expect service %s to run in main process %s",
                serviceClass,
                mainProcessName
            ))
            return false
        }
        val pid = Process.myPid()
        val processInfo = getRunningProcessInfo(context, pid)
        if (processInfo == null) {
            AppLog.LogPrinter.error(String.format(
                Locale.getDefault(),
                "Could not find running process for %d",
                pid
            ))
            return false
        }
        // True only when the process found for this pid is the one the service is declared to run
        // in.
        return processInfo.processName == servicePi.processName
    }
}
