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
import databinding.ThemeFragmentBinding as LineBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton

class ThemeFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; every use is null-safe.
     */
    var binding: LineBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(2131427427, container, false)

        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val darkIcon = ViewBindings.findChildViewById<ImageView>(view, 2131231054) ?: missingView(2131231054)
        val darkRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131231055) ?: missingView(2131231055)
        ViewBindings.findChildViewById<TextView>(view, 2131231056) ?: missingView(2131231056)
        val lightIcon = ViewBindings.findChildViewById<ImageView>(view, 2131231318) ?: missingView(2131231318)
        val lightRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131231319) ?: missingView(2131231319)
        ViewBindings.findChildViewById<TextView>(view, 2131231320) ?: missingView(2131231320)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131231345) ?: missingView(2131231345)
        val systemIcon = ViewBindings.findChildViewById<ImageView>(view, 2131231989) ?: missingView(2131231989)
        val systemRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131231990) ?: missingView(2131231990)
        ViewBindings.findChildViewById<TextView>(view, 2131231991) ?: missingView(2131231991)
        val backFab = ViewBindings.findChildViewById<FloatingActionButton>(view, 2131232030)
            ?: missingView(2131232030)
        // The cast throws ClassCastException if the layout root is ever changed from a
        // NestedScrollView.
        val rootView = view as NestedScrollView
        ViewBindings.findChildViewById<TextView>(view, 2131232032) ?: missingView(2131232032)

        // The binding keeps the rows and icons that the click listeners and the tick setup below
        // need.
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
        // Only one icon is made visible here; the others keep their layout visibility. An unknown
        // stored value shows no tick.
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
        return binding?.root as NestedScrollView?
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the destroyed view hierarchy is not kept alive while the fragment stays
        // around.
        binding = null
    }

}
