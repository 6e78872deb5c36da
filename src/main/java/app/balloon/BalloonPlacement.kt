package app.balloon

import com.skydoves.balloon.BalloonCenterAlign

/** Which edge of its anchor's centre a tip balloon points from. */
enum class BalloonPlacement(val align: BalloonCenterAlign) {
    /**
     * Each placement maps one to one to the library's centre alignment of the same name.
     */
    START(BalloonCenterAlign.START),
    END(BalloonCenterAlign.END),
    TOP(BalloonCenterAlign.TOP),
    BOTTOM(BalloonCenterAlign.BOTTOM)
}
