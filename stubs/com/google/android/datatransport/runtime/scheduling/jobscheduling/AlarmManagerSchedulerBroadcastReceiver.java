// Stand-in for Firebase DataTransport (not served here): schedules nothing.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

/**
 * This stub is not a BroadcastReceiver, unlike the DataTransport class, which is one.
 */
public class AlarmManagerSchedulerBroadcastReceiver {
    public static int a;
}
