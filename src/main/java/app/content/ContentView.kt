package app.content

import android.view.View

/**
 * A host that needs one layout pass of its view (LayoutListener kind 7, which removes itself from
 * targetView on that pass).
 */
class ContentView(val targetView: View)
