package campaigns

typealias DrawerStateListener = drawer.DrawerEventListener
