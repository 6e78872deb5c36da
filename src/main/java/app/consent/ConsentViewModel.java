/*
 * Holds window measurements and two permission-request counters as LiveData that the consent
 * screens share through the activity's ViewModelProvider. Each accessor creates its LiveData on
 * first call with a value of 0. Callers that go through an accessor rather than the public field
 * can therefore unbox getValue() without meeting null.
 */
package app.consent;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ConsentViewModel extends ViewModel {
    public MutableLiveData bottomInset;
    public MutableLiveData displayHeight;
    public MutableLiveData navigationBarHeight;
    public MutableLiveData statusBarHeight;

    /**
     * Creates the LiveData lazily. The first call must run on the main thread, because
     * LiveData.setValue checks for it. The other three inset accessors follow the same pattern.
     */
    public final MutableLiveData getBottomInset() {
        if (this.bottomInset == null) {
            this.bottomInset = new MutableLiveData();
            this.bottomInset.setValue(0);
        }
        return this.bottomInset;
    }

    public final MutableLiveData getNavigationBarHeight() {
        if (this.navigationBarHeight == null) {
            this.navigationBarHeight = new MutableLiveData();
            this.navigationBarHeight.setValue(0);
        }
        return this.navigationBarHeight;
    }

    public final MutableLiveData getDisplayHeight() {
        if (this.displayHeight == null) {
            this.displayHeight = new MutableLiveData();
            this.displayHeight.setValue(0);
        }
        return this.displayHeight;
    }

    public final MutableLiveData getStatusBarHeight() {
        if (this.statusBarHeight == null) {
            this.statusBarHeight = new MutableLiveData();
            this.statusBarHeight.setValue(0);
        }
        return this.statusBarHeight;
    }

    /**
     * How often the location and notification steps have asked for their permission; the first
     * tap asks the system, later taps move on.
     */
    public MutableLiveData<Integer> locationRequests;
    public MutableLiveData<Integer> notificationRequests;

    /**
     * Passing 0 to the constructor sets the starting value without setValue, so unlike the inset
     * accessors this one has no main-thread requirement.
     */
    public final MutableLiveData<Integer> locationRequestCount() {
        if (this.locationRequests == null) {
            this.locationRequests = new MutableLiveData<>(0);
        }
        return this.locationRequests;
    }

    public final MutableLiveData<Integer> notificationRequestCount() {
        if (this.notificationRequests == null) {
            this.notificationRequests = new MutableLiveData<>(0);
        }
        return this.notificationRequests;
    }

}
