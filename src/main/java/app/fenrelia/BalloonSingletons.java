/*
 * Holds a volatile static instance slot and a CityInfo created once at class load.
 */
package app.fenrelia;

public final class BalloonSingletons {

    public static volatile BalloonSingletons instance;

    public static final CityInfo helper = new CityInfo();
}
