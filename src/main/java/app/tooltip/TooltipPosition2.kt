package app.tooltip

import android.view.View
import com.skydoves.balloon.Balloon

/**
 * Where a tip balloon shows: its anchor and the side of it. The flags tell which placement
 * values are left at their defaults (no further anchors, no offset), which is all the tips use.
 */
class TooltipPosition2(@JvmField val anchor: View, @JvmField val position: TooltipPosition, @JvmField val flags: Int)

/**
 * Shows the balloon on the given side of its anchor.
 * Kept: the map update task calls it by its file name (TooltipPosition2Kt.show), as a function of its own.
 */
fun Balloon.show(position: TooltipPosition2) = showAlign(position.position.align, position.anchor)
