package app.tabs

import com.google.android.material.tabs.TabLayout

/** The tab listeners' names for Material's tab and tab listener. */
typealias TabItem = TabLayout.Tab
