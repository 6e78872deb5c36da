// Stand-in for the location tracker the home screen resumes with the active city and a priority
// code and pauses when it leaves (its SDK is not in this build), under the name the code gives it:
// it keeps that state and collects no location.
package tracking;

public final class LocationTracker {
    public static LocationTracker instance;

    public String cityId;
    public int mode;
    public boolean running;

    public void resume(String cityId, int mode) {
        this.cityId = cityId;
        this.mode = mode;
        running = true;
    }

    public void pause() {
        running = false;
    }
}
