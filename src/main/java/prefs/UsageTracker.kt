package prefs

import app.tooltip.TooltipManager

/**
 * The usage counters the home screen keeps live in the tooltip preferences.
 */
object UsageTracker {
    @JvmStatic
    fun getInstance(): TooltipManager = TooltipManager.getInstance()
}
