/*
 * Builds the settings screen from a layout whose views must all exist, then fills its menu from a
 * remote-config JSON array, one TitleSubtitleView per entry. Each entry's "id" chooses a title and
 * a subtitle read from stored preferences. It also wires the analytics switch to the stored opt-in
 * state and builds the styled "about" line with a tinted logo at its end.
 */
package app.debug

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.config.RemoteConfig
import app.places.ui.ClickHandler
import com.fasterxml.jackson.databind.deser.std.d0_2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.materialswitch.MaterialSwitch
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import org.json.JSONArray
import org.json.JSONException

open class SettingsFragment : Fragment() {

    /**
     * The result is final, so subclasses can't change how the view is built.
     */
    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.settings_fragment, container, false)

        // The Nothing return type lets each lookup below use it after the elvis operator as a
        // typed, non-null fallback.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // every view of the layout must be present, else the first missing one is reported
        ViewBindings.findChildViewById<TextView>(view, 2131230845) ?: missingView(2131230845)
        ViewBindings.findChildViewById<TextView>(view, R.id.textview_about_cc) ?: missingView(R.id.textview_about_cc)
        ViewBindings.findChildViewById<MaterialSwitch>(view, R.id.analytics_switch) ?: missingView(R.id.analytics_switch)
        ViewBindings.findChildViewById<FloatingActionButton>(view, R.id.btn_back_map) ?: missingView(R.id.btn_back_map)
        // The cast throws if the layout's root is not a NestedScrollView.
        val rootView = view as NestedScrollView
        ViewBindings.findChildViewById<RelativeLayout>(view, R.id.settings_about_container)
            ?: missingView(R.id.settings_about_container)
        ViewBindings.findChildViewById<TextView>(view, R.id.textview_about_pc) ?: missingView(R.id.textview_about_pc)
        ViewBindings.findChildViewById<TextView>(view, 2131231595) ?: missingView(2131231595)
        val menuContainer = ViewBindings.findChildViewById<LinearLayout>(view, R.id.menu_container)
            ?: missingView(R.id.menu_container)

        rootView.findViewById<FloatingActionButton>(R.id.btn_back_map).setOnClickListener(
            SupportClickListener(3)
        )
        // menu order is a JSON array of objects with an "id" each
        val menuOrderJson = RemoteConfig.getInstance().getString("user_preferences_menu_order")
        try {
            val menuArray = JSONArray(menuOrderJson)
            // An empty array adds no menu items and leaves the container empty.
            if (menuArray.length() > 0) {
                for (i in 0 until menuArray.length()) {
                    // A non-object element makes getJSONObject throw. optString returns "" for a
                    // missing id, which setupMenuItem treats as the theme item.
                    val item = menuArray.getJSONObject(i)
                    val menuItem =
                        TitleSubtitleView(
                            requireContext()
                        )
                    setupMenuItem(menuItem, item.optString("id"))
                    menuContainer.addView(menuItem)
                }
            }
        } catch (e: JSONException) {
            // Malformed JSON aborts view creation with an unchecked exception instead of showing a
            // partial menu.
            throw RuntimeException(e)
        }

        val analyticsSwitch = rootView.findViewById<MaterialSwitch>(R.id.analytics_switch)
        // The initial state is set before the listener is attached, so restoring it does not call
        // setAnalyticsOptIn.
        analyticsSwitch.isChecked = AnalyticsManager.getInstance().isAnalyticsOptedIn(activity)
        // Set up the listener
        analyticsSwitch.setOnCheckedChangeListener { _, isChecked ->
             AnalyticsManager.getInstance()
                .setAnalyticsOptIn(requireActivity(), isChecked)
        }

        val appIcon = rootView.findViewById<TextView>(R.id.textview_about_cc)
        appIcon.setOnClickListener(AboutLinkClickListener(this, 0))

        val appName = getString(R.string.about_powered_by)
        val appName2 = getString(R.string.about_cce)
        // The text is "<first> <second> ". The trailing space is the character the logo replaces.
        // For example, with first 10 chars and second 3, the length is 15.
        var appName3 = "$appName $appName2 "
        val spannableString = SpannableString(appName3)

        // This throws if the drawable can't be loaded.
        val drawable = AppCompatResources.getDrawable(requireContext(), R.drawable.logo_arrows)!!
        drawable.setTint(resources.getColor(R.color.md_theme_primary, null))
        // ImageSpan draws with the drawable's bounds, so they must be set to its intrinsic size.
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)

        val blueColorSpan = ForegroundColorSpan(resources.getColor(R.color.md_theme_primary, null))
        val underlineSpan = UnderlineSpan()
        // The colour starts at the separating space. In the 15-char example it covers 10 to 15.
        spannableString.setSpan(
            blueColorSpan,
            appName.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The underline skips that space and starts at the second string. In the example it covers
        // 11 to 15.
        spannableString.setSpan(
            underlineSpan,
            appName.length + 1,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The image covers only the trailing space. In the example it covers 14 to 15.
        spannableString.setSpan(
            imageSpan,
            spannableString.length - 1,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val textView = rootView.findViewById<TextView>(R.id.textview_about_pc)
        textView.text = spannableString


        val aboutContainer =
            rootView.findViewById<RelativeLayout>(R.id.settings_about_container)
        aboutContainer.setOnClickListener(AboutLinkClickListener(this, 1))

        return rootView
    }

    /**
     * Any id other than the two map ids, including an empty one, is set up as the theme item.
     */
    fun setupMenuItem(menuItem: TitleSubtitleView, id: String) {
        menuItem.setOnClickListener(ClickHandler(id, 22))
        when (id) {
            "button_map_type" -> {
                menuItem.setTitleTextView(getString(R.string.menu_map_type))
                // A true result selects the hybrid subtitle, and false selects standard.
                val mapType = d0_2.j(requireContext())
                menuItem.setSubTitleTextView(
                    if (mapType) getString(R.string.menu_map_type_hybrid) else getString(
                        R.string.menu_map_type_standard
                    )
                )
            }

            "button_map_detail" -> {
                menuItem.setTitleTextView(getString(R.string.menu_map_detail))
                // A true result selects the streets subtitle, and false selects all.
                val streetLabels = d0_2.o(requireContext())
                menuItem.setSubTitleTextView(
                    if (streetLabels) getString(R.string.menu_detail_streets) else getString(
                        R.string.menu_detail_all
                    )
                )
            }

            else -> {
                menuItem.setTitleTextView(getString(R.string.menu_theme))
                val context = requireContext()
                // These are the same file and key that ThemeOptionClickListener writes.
                val sharedPreferences = context.getSharedPreferences(
                    "app_settings",
                    Context.MODE_PRIVATE
                )
                // 1 light, 2 dark, -1 follow the system
                val themePreference =
                    sharedPreferences.getInt(
                        "theme_preference_key",
                        -1
                    )
                when (themePreference) {
                    1 -> {
                        menuItem.setSubTitleTextView(getString(R.string.theme_light))
                    }

                    2 -> {
                        menuItem.setSubTitleTextView(getString(R.string.theme_dark))
                    }

                    -1 -> {
                        menuItem.setSubTitleTextView(getString(R.string.theme_system))
                    }

                    else -> {
                        // Any other stored value leaves the subtitle empty.
                        menuItem.setSubTitleTextView("")
                    }
                }
            }
        }
    }

}
