/*
 * Handles a tap on one theme row of ThemeFragment. It shows that row's icon and hides the other
 * two, stores the matching value in the shared preferences the theme screens read, and switches
 * the app-wide night mode to match.
 */
package app.debug

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatDelegate

/**
 * Option 0 is light and 1 is dark. Any other value, including the 2 that ThemeFragment passes,
 * means follow the system.
 */
class ThemeOptionClickListener(val fragment: ThemeFragment, val option: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (option) {
            0 -> {
                (fragment.binding?.lightIcon as ImageView?)?.visibility = View.VISIBLE
                (fragment.binding?.darkIcon as ImageView?)?.visibility = View.INVISIBLE
                (fragment.binding?.systemIcon as ImageView?)?.visibility = View.INVISIBLE
                // This throws if the fragment is no longer attached when the tap arrives.
                val context = fragment.requireContext()
                val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                editor.putInt("theme_preference_key", 1)
                // apply writes asynchronously, but later reads in this process already see the new
                // value.
                editor.apply()
                // This applies to every activity, and ones already started may be recreated to
                // take on the new mode.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            1 -> {
                (fragment.binding?.lightIcon as ImageView?)?.visibility = View.INVISIBLE
                (fragment.binding?.darkIcon as ImageView?)?.visibility = View.VISIBLE
                (fragment.binding?.systemIcon as ImageView?)?.visibility = View.INVISIBLE
                val context = fragment.requireContext()
                val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // The stored 2 matches the dark case that ThemeFragment and SettingsFragment
                // check.
                editor.putInt("theme_preference_key", 2)
                editor.apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                (fragment.binding?.lightIcon as ImageView?)?.visibility = View.INVISIBLE
                (fragment.binding?.darkIcon as ImageView?)?.visibility = View.INVISIBLE
                (fragment.binding?.systemIcon as ImageView?)?.visibility = View.VISIBLE
                val context = fragment.requireContext()
                val sharedPreferences = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                val editor = sharedPreferences.edit()
                // The stored -1 matches the default used when no preference has been saved yet.
                editor.putInt("theme_preference_key", -1)
                editor.apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }
}
