package app.bundle

import android.graphics.Bitmap
import com.melvovio.svg.library.MapPoint
import com.melvovio.svg.library.MelvovioMapView

class MapMarker {
    /**
     * This must be set via setSvgPoint before getScreenX or getScreenY runs in commonJsPanTo mode,
     * or the lateinit access throws.
     */
    lateinit var markerPosition: FloatArray
    @JvmField
    var index = 0
    @JvmField
    var label: String? = null
    @JvmField
    var imageName: String? = null
    @JvmField
    var imageUrl: String? = null
    var svgPoint = MapPoint(0f, 0f)
        private set
    @JvmField
    var rotation = 0f
    @JvmField
    var markerType: LabelStyle? = LabelStyle.ADD_TEXT
    @JvmField
    var icon: Bitmap? = null

    fun getScreenX(mapView: MelvovioMapView): Float {
        return when {
            // In commonJsPanTo mode, the screen position computed by updatePosition is used;
            // otherwise the SVG point is scaled directly.
            mapView.commonJsPanTo -> markerPosition[0]
            else -> svgPoint.x * mapView.scale
        }
    }

    fun getScreenY(mapView: MelvovioMapView): Float {
        return when {
            mapView.commonJsPanTo -> markerPosition[1]
            else -> svgPoint.y * mapView.scale
        }
    }

    fun setSvgPoint(point: MapPoint) {
        svgPoint = point
        // This resets the cached screen position so that a stale value from the previous point is
        // not drawn before updatePosition runs.
        markerPosition = floatArrayOf(0.0f, 0.0f)
    }

    fun updatePosition(mapView: MelvovioMapView) {
        val center = mapView.currentSvgPoint

        // Without a current center, the previous markerPosition is kept.
        if (mapView.commonJsPanTo && center != null) {
            val centerX = mapView.width.toFloat() / 2.0f
            val centerY = mapView.height.toFloat() / 2.0f
            val mapViewDensity = mapView.resources.displayMetrics.density

            // find the point relative to the top left of the svg and the current point?  it'll be
            // png so may be bigger or smaller, but basics will be same
            // so we're looking at two points in the svg, centre mapview and viewing center
            // make a calc that gets us the distance from center of the view to the point we're
            // interested in.
            // Great the svg point we're looking at needs to be transformed into scaled from the
            // viewing center of the current view - which is the center point of the view
            // so we have a delta for the point we're interested in relative to the viewing
            // center
            // and then we need to do the inverse so that we add that onto the center point of it
            // to get the actual point within the scaled image.
            // this is all multiplied upto screen size by multiply by density of the screen and
            // the svg map scale, which is the scale you need to go from source to dest


            val deltaX =
                (svgPoint.x - center.x) * mapView.baseScale * mapViewDensity
            val deltaY =
                (svgPoint.y - center.y) * mapView.baseScale * mapViewDensity

            // For example, with a point 10 SVG units right of center, a baseScale of 2, a density
            // of 3 and a width of 1080, the marker's x is 60 + 540 = 600.
            val markerX = deltaX + centerX
            val markerY = deltaY + centerY

            SvgLog.log(
                "MapMarker",
                "SVG Point: (${svgPoint.x}, ${svgPoint.y}) converted to [$markerX][$markerY]"
            )

            markerPosition = floatArrayOf(markerX, markerY)
        }
    }
}
