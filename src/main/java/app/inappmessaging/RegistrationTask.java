package app.inappmessaging;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.b_2;

/**
 * Told when a Play task has finished. Kind 0 is the rating prompt: once the review flow has been
 * granted, it is shown over the activity; a refused request shows nothing.
 */
public final class RegistrationTask implements OnCompleteListener<ReviewInfo> {
    public final int kind;
    public final Object target;
    public final Object payload;

    public RegistrationTask(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onComplete(Task<ReviewInfo> task) {
        // Every instance is handled as the rating prompt: target is cast to the review manager and
        // payload to the activity. getResult is read only after success, because it throws on a
        // failed task.
        if (task.isSuccessful()) {
            ((b_2) target).launchReviewFlow((Activity) payload, task.getResult());
        }
    }
}
