package com.applovin.impl

/**
 * The deep link's station selection: [Q0_2] kind 5.
 */
typealias SelectionRunnable = Q0_2
