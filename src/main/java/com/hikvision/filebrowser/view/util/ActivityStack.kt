package com.hikvision.filebrowser.view.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

/**
 * Activity 堆栈管理.
 */
class ActivityStack private constructor() {

    /**
     * Weak references do not keep finished activities alive; the last element is the top. Cleared
     * entries stay until a remove or finish pass prunes them.
     */
    private val activities = mutableListOf<WeakReference<Activity>>()
    /**
     * Read lock lets lookups run together; every structural change takes the write lock.
     */
    private val lock: ReadWriteLock = ReentrantReadWriteLock()

    /**
     * 将新的 [activity] 添加到堆栈中.
     */
    fun addActivity(activity: Activity) {
        lock.writeLock().withLock {
            activities.add(WeakReference(activity))
        }
    }

    /**
     * 获取堆栈中最顶层的 [Activity].
     *
     * @return 堆栈为空返回 `null`, 否则返回最顶层的 [Activity]
     */
    fun getTopActivity(): Activity? = lock.readLock().withLock {
        val size = activities.size
        if (size > 0) {
            activities[size - 1].get()
        } else {
            null
        }
    }

    /**
     * 判断 [Activity] 是否在堆栈中.
     *
     * @param activity 要判断是否存在的 [Activity]
     *
     * @return 若 [activity] 存在此堆栈中返回 `true`, 否则返回 `false`
     */
    fun containsActivity(activity: Activity): Boolean {
        lock.readLock().withLock {
            for (ref in activities) {
                // Identity comparison, so only this exact instance matches.
                if (activity === ref.get()) {
                    return true
                }
            }

            return false
        }
    }

    /**
     * 判断具体类型的 [Activity] 是否在堆栈中.
     *
     * @param clazz 要判断的类型
     *
     * @return 若指定类型的 [Activity] 存在此堆栈中返回 `true`, 否则返回 `false`
     */
    fun hasActivity(clazz: Class<*>): Boolean {
        lock.readLock().withLock {
            for (ref in activities) {
                val activity = ref.get()
                // Exact class match; subclasses of clazz do not count.
                if (activity != null && activity.javaClass == clazz) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * 判断[Activity] 的类名是否存在于堆栈中.
     * @param className [Activity] 的类名
     * @return 堆栈中包含此类的 [Activity]
     */
    fun hasActivity(className: String): Boolean {
        lock.readLock().withLock {
            for (ref in activities) {
                val activity = ref.get()
                // Simple name only, so activities with the same name in different packages all
                // match.
                if (activity != null && activity.javaClass.simpleName == className) {
                    return true
                }
            }
            return false
        }
    }

    /**
     * 获取堆栈中某类型最顶层的 [Activity].
     * 说明: 堆栈中所有的 [Activity] 和指定的 [Activity] 类型相等
     *
     * @param clazz [Activity] 的类型
     *
     * @return 堆栈中最顶层的 [Activity]
     */
    fun <T : Activity> getActivity(clazz: Class<T>): T? {
        lock.readLock().withLock {
            // Searches from the top down, so the most recently added match wins.
            for (i in (activities.size - 1) downTo 0) {
                val activity = activities[i].get()
                if (activity != null && activity.javaClass == clazz) {
                    if (activity !is Activity) {
                        return null
                    }

                    // T is unchecked: a caller asking for the wrong T gets a ClassCastException
                    // where the result is used.
                    @Suppress("UNCHECKED_CAST")
                    return activity as T
                }
            }
            return null
        }
    }

    /**
     * 获取堆栈中某类名最顶层的 [Activity].
     * 说明: 堆栈中所有的 [Activity] 和指定的 [Activity] 类名字符相等
     *
     * @param className [Activity] 的类名
     *
     * @return 堆栈中最顶层的 [Activity]
     */
    fun <T : Activity> getActivity(className: String): T? {
        lock.readLock().withLock {
            for (i in (activities.size - 1) downTo 0) {
                val activity = activities[i].get()
                if (activity != null && activity.javaClass.simpleName == className) {
                    if (activity !is Activity) {
                        return null
                    }
                    @Suppress("UNCHECKED_CAST")
                    return activity as T
                }
            }
            return null
        }
    }

    /**
     * 销毁顶层 [Activity].
     */
    fun finishTopActivity() {
        // Skipped when the top activity is already finishing or destroyed. The read lock is
        // released before finish runs.
        getTopActivity()?.takeIf { !it.isDestroyed && !it.isFinishing }?.finish()
    }

    /**
     * 从堆栈中移除 [Activity].
     * 注 : 该操作仅仅是把 [Activity] 从堆栈中移除, 并未销毁 [Activity]
     *
     * @param activity 要移除的 [Activity]
     */
    fun removeActivity(activity: Activity) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val temp = ref.get()

                // Also drops entries whose activity was collected.
                if (temp == null || temp == activity) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 从堆栈中移除所有的该类型的 [Activity].
     * 注: 该操作仅仅是把 [Activity] 从堆栈中移除, 并未销毁 [Activity]
     *
     * @param clazz 指定的 [Activity] 类型
     */
    fun removeActivity(clazz: Class<*>) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val activity = ref.get()
                if (activity == null || activity.javaClass == clazz) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 从堆栈中移除所有的该类名的 [Activity].
     * 注: 该操作仅仅是把 [Activity] 从堆栈中移除, 并未销毁 [Activity]
     *
     * @param className [Activity] 的类名
     */
    fun removeActivity(className: String) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val activity = ref.get()
                if (activity == null || activity.javaClass.simpleName == className) {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * 销毁堆栈中的所有 [Activity].
     */
    fun finishAllActivities() {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val activity = ref.get()
                // Each entry is removed before finish is called, so the list is empty when the
                // loop ends.
                iterator.remove()
                activity?.finish()
            }
        }
    }

    /**
     * 销毁指定的 [Activity].
     *
     * @param activity 指定的 [Activity] (单独一个对象)
     */
    fun finishActivity(activity: Activity) {
        // Removes first, so the stack no longer lists the activity once finish runs.
        removeActivity(activity)
        activity.finish()
    }

    /**
     * 销毁指定的 [Activity].
     *
     * @param clazz 要销毁的 [Activity] 的类型
     */
    fun finishActivity(clazz: Class<out Activity>) {
        // Only finish is called here; the entry stays in the stack until removeActivity is called.
        getActivity(clazz)?.finish()
    }

    /**
     * 销毁指定的 [Activity].
     *
     * @param className 要销毁的 [Activity] 的类名
     */
    fun finishActivity(className: String) {
        // Uses Activity as T, so no cast can fail.
        getActivity<Activity>(className)?.finish()
    }

    /**
     * 销毁其他 [Activity].
     * 注: 除了此 [Activity]
     *
     * @param activity 要排除的 [Activity]
     */
    fun finishOtherActivities(activity: Activity) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val temp = ref.get()
                if (temp == null) {
                    iterator.remove()
                } else if (temp !== activity) {
                    iterator.remove()
                    temp.finish()
                }
            }
        }
    }

    /**
     * 销毁其他 [Activity].
     * 注: 除了此类型
     *
     * @param clazz 要排除的 [Activity] 的类型
     */
    fun finishOtherActivities(clazz: Class<out Activity>) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val activity = ref.get()
                if (activity == null) {
                    iterator.remove()
                } else if (activity.javaClass != clazz) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }

    /**
     * 销毁其他 [Activity].
     * 注: 除了此类名类型
     *
     * @param className 要排除的 [Activity] 的类名
     */
    fun finishOtherActivities(className: String) {
        lock.writeLock().withLock {
            val iterator = activities.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                val activity = ref.get()
                if (activity == null) {
                    iterator.remove()
                } else if (activity.javaClass.simpleName != className) {
                    iterator.remove()
                    activity.finish()
                }
            }
        }
    }

    /**
     * 结束所有的 [Activity]
     *
     * @param context [Context]
     */
    fun exitApp(context: Context) {
        try {
            // If anything before System.exit throws, the exception is only printed and the process
            // keeps running.
            finishAllActivities()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                    ?.killBackgroundProcesses(context.packageName)
            // Ends the process; the catch block is reached only if an earlier step threw.
            System.exit(0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * JVM class initialization creates INSTANCE once, on the first getInstance call.
     */
    private object Holder {
        val INSTANCE = ActivityStack()
    }

    companion object {

        /**
         * 获取 [ActivityStack] 全局唯一实例.
         *
         * @return [ActivityStack] 全局唯一实例.
         */
        @JvmStatic
        fun getInstance(): ActivityStack = Holder.INSTANCE
    }
}
