// Stand-in for the Geotruth location SDK's tracker (not served here), under the name the code gives
// it: it keeps the state the app sets (enabled at start, resumed with a city and a priority code
// while the home screen is in front, paused when it leaves) and collects no location.
package tracking;

public final class LocationTracker {
    public static LocationTracker instance;

    /** Whether the SDK was started; set once at app start. */
    public static boolean enabled;

    private String cityId;
    private int mode;
    private boolean running;

    public void resume(String cityId, int mode) {
        this.cityId = cityId;
        this.mode = mode;
        running = enabled;
    }

    public void pause() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public String getCityId() {
        return cityId;
    }

    public int getMode() {
        return mode;
    }
}
