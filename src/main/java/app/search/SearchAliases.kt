package app.search

import androidx.fragment.app.Fragment

/** The search screen's runnables (SearchAction) under the name the screen builds them by. */
typealias FragmentRunnable = SearchAction

/** The search screen's location and scroll callbacks (SearchCallbacks) under the name it uses. */
typealias SearchCallback = SearchCallbacks

/** The search screen's layout listener (LayoutListener) under the name it uses. */
typealias GlobalLayoutHandler = LayoutListener

/** The fragment a place search reports to. */
typealias BaseFragment = Fragment
