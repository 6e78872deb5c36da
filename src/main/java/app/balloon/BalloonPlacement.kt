package app.balloon

import android.view.View
import com.skydoves.balloon.Balloon
import com.skydoves.balloon.BalloonCenterAlign

/** Which edge of its anchor's centre a tip balloon points from. */
enum class BalloonPlacement(val align: BalloonCenterAlign) {
    START(BalloonCenterAlign.START),
    END(BalloonCenterAlign.END),
    TOP(BalloonCenterAlign.TOP),
    BOTTOM(BalloonCenterAlign.BOTTOM)
}

/** Shows the balloon over the centre of its anchor. */
fun Balloon.show(anchor: View) = showAtCenter(anchor)

/** Shows the balloon over the centre of its anchor, pointing from the given edge. */
fun Balloon.showAt(anchor: View, placement: BalloonPlacement) = showAtCenter(anchor, 0, 0, placement.align)
