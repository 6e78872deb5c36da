package com.melvovio.isubway.advertising

/** The blended-ads holder and the restriction countdown, under the names the home screen uses. */
typealias AdvertisingManager = BlendedAds
