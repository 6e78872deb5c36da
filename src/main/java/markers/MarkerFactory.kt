package markers

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

/**
 * The views of the migration activity: its root, the fragment container and the background image.
 */
class MarkerFactory {
    /**
     * All null until the activity's views are set.
     */
    var rootLayout: RelativeLayout? = null
    var frameLayout: FrameLayout? = null
    var imageView: ImageView? = null
}
