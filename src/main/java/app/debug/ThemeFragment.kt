/*
 * Shows three theme rows, marks the stored choice with its row's icon, and hands each row a
 * ThemeOptionClickListener. The binding is kept in a public field so those listeners can toggle
 * the icons, and it is cleared when the view is destroyed. The preference file and key are the
 * ones SettingsFragment reads for its theme subtitle.
 */
package app.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.melvovio.isubway.R
import databinding.ThemeFragmentBinding as LineBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ThemeFragment : Fragment() {

    /**
     * This is non-null only between onCreateView and onDestroyView. Listeners read it through safe
     * calls, so after that they update no icons.
     */
    var binding: LineBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every lookup below must succeed, or view creation throws naming the first missing view.
        val view = inflater.inflate(R.layout.theme_fragment, container, false)

        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val darkIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.darkIcon) ?: missingView(R.id.darkIcon)
        val darkRow = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.darkRow) ?: missingView(R.id.darkRow)
        ViewBindings.findChildViewById<TextView>(view, 2131231056) ?: missingView(2131231056)
        val lightIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.lightIcon) ?: missingView(R.id.lightIcon)
        val lightRow = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.lightRow) ?: missingView(R.id.lightRow)
        ViewBindings.findChildViewById<TextView>(view, 2131231320) ?: missingView(2131231320)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131231345) ?: missingView(2131231345)
        val systemIcon = ViewBindings.findChildViewById<ImageView>(view, R.id.systemIcon) ?: missingView(R.id.systemIcon)
        val systemRow = ViewBindings.findChildViewById<RelativeLayout>(view, R.id.systemRow) ?: missingView(R.id.systemRow)
        ViewBindings.findChildViewById<TextView>(view, 2131231991) ?: missingView(2131231991)
        val backFab = ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.backFab)
            ?: missingView(R.id.backFab)
        val rootView = view as NestedScrollView
        ViewBindings.findChildViewById<TextView>(view, 2131232032) ?: missingView(2131232032)

        // Only the views the listeners and the preference check need are kept.
        binding = LineBinding(rootView, darkIcon, darkRow, lightIcon, lightRow, systemIcon, systemRow, backFab)

        backFab.setOnClickListener(SupportClickListener(4))

        (binding?.lightRow as RelativeLayout?)?.setOnClickListener(ThemeOptionClickListener(this,0))
        (binding?.darkRow as RelativeLayout?)?.setOnClickListener(ThemeOptionClickListener(this,1))
        (binding?.systemRow as RelativeLayout?)?.setOnClickListener(ThemeOptionClickListener(this,2))

        val context = requireContext()
        val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
        // 1 light, 2 dark, -1 follow the system
        val themePreference =
            sharedPreferences.getInt("theme_preference_key", -1)
        // Only the matching icon is made visible, and the others keep their layout visibility.
        // There is no else branch, so any other stored value marks none of them.
        when (themePreference) {
            1 -> {
                (binding?.lightIcon as ImageView?)?.visibility = View.VISIBLE
            }

            2 -> {
                (binding?.darkIcon as ImageView?)?.visibility = View.VISIBLE
            }

            -1 -> {
                (binding?.systemIcon as ImageView?)?.visibility = View.VISIBLE
            }
        }
        // This returns the same root view that was inflated above.
        return binding?.root as NestedScrollView?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding drops the view references once the view is gone.
        binding = null
    }

}
