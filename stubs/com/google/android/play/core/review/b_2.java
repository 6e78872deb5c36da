// Stand-in for the Play in-app review library's review manager (not served here), under the name
// the code gives it: Play services are missing, so a review flow is never available.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class b_2 {
    public final P1.b_2 service;

    public b_2(P1.b_2 service) {
        this.service = service;
    }

    /** Fails: there is no review service to ask. */
    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forException(new IllegalStateException("In-app review is not available"));
    }

    /** Completes at once without showing anything. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
