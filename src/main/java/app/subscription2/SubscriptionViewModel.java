/*
 * ViewModel holding two LiveData counters. Each is created on its getter's first call and seeded
 * with 0, so read them through the getters.
 */
package app.subscription2;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SubscriptionViewModel extends ViewModel {
    public MutableLiveData sessionCount;
    public MutableLiveData viewCount;

    public final MutableLiveData getViewCount() {
        if (viewCount == null) {
            viewCount = new MutableLiveData();
            // LiveData.setValue must run on the main thread, so the first getter call belongs
            // there.
            viewCount.setValue(0);
        }
        return viewCount;
    }

    public final MutableLiveData getSessionCount() {
        if (sessionCount == null) {
            sessionCount = new MutableLiveData();
            sessionCount.setValue(0);
        }
        return sessionCount;
    }
}
