package app.fenrelia;

/**
 * Shared companion of BalloonSingletons; it holds no state.
 */
public final class CityInfo {
}
