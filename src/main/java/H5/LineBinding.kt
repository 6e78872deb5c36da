package H5

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.melvovio.isubway.R

/**
 * The views of the migration introduction (app.billing.OnboardingFragment).
 */
class LineBinding(
    val root: View,
    val scrollView: ScrollView,
    val title: TextView,
    val container: View,
    val button: TextView,
    val image: ImageView,
) {
    /** The image below the icon, which the intro animation uses. */
    val lowerImage: ImageView? get() = root.findViewById(R.id.migration_lower_image)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LineBinding {
            // When attachToParent is true and parent is not null, inflate returns parent, so root
            // is the parent and the lookups below search all of it.
            val root = inflater.inflate(R.layout.fragment_migration_onboarding, parent, attachToParent)
            // A view id missing from the layout fails here with an exception, because
            // findViewById's null goes into a non-null parameter.
            return LineBinding(
                root,
                root.findViewById(R.id.migration_scroll_view),
                root.findViewById(R.id.migration_title),
                root.findViewById(R.id.migration_container),
                root.findViewById(R.id.migration_button),
                root.findViewById(R.id.migration_image),
            )
        }
    }
}
