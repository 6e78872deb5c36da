package app.content

import android.view.View

/**
 * A host that needs one layout pass of its view (LayoutListener kind 6, which removes itself from
 * targetView on that pass).
 */
class ContentHolder(val targetView: View)
