package app.tooltip

import com.skydoves.balloon.BalloonAlign

/** The side of its anchor a tip balloon shows on. */
enum class TooltipPosition(val align: BalloonAlign) {
    /**
     * Balloon.show passes align to showAlign.
     */
    START(BalloonAlign.START),
    END(BalloonAlign.END),
    TOP(BalloonAlign.TOP),
    BOTTOM(BalloonAlign.BOTTOM)
}
