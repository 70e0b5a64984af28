/*
 * Tracks activities through lifecycle callbacks. init registers the callback on the application,
 * creation appends, destruction removes, and peekLast reads the tail, so peekLast finds nothing
 * until init has run.
 */
package com.dravorix.data.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * The app's live activities in creation order; peekLast is the most recent one.
 */
object ActivityTask {
    /**
     * Every access synchronizes on this list, so peekLast may be called from any thread.
     */
    private val activities = mutableListOf<Activity>()

    /**
     * Call once: each call registers another callback, and each callback adds every created
     * activity.
     */
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                synchronized(activities) { activities.add(activity) }
            }

            override fun onActivityDestroyed(activity: Activity) {
                synchronized(activities) { activities.remove(activity) }
            }

            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    fun peekLast(): Activity? = synchronized(activities) { activities.lastOrNull() }
}
