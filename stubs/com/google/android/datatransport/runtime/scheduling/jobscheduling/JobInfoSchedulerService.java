// Stand-in for Firebase DataTransport's job service (not served here): has no work to run.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class JobInfoSchedulerService extends JobService {
    public static int a;

    /**
     * Returning false ends the job at once; the DataTransport service returns true and finishes
     * the job after its upload.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
