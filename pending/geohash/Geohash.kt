package geohash

import app.journey2.AppLogger

/**
 * The 8-character geohash of a position (see AppLogger.encodeGeohash).
 */
fun encodeGeohash(lat: Double, lng: Double): String = AppLogger.encodeGeohash(lat, lng)
