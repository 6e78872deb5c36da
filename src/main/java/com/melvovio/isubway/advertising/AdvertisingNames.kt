package com.melvovio.isubway.advertising

/**
 * The blended-ads holder, under the name the home screen uses.
 * Kept: the home screen names it in about 18 first-commit lines, all of which would change (lines-kept limit).
 */
typealias AdvertisingManager = BlendedAds
