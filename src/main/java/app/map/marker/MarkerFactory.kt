/*
 * Builds Google Maps icons and markers for stations, drawable badges and text labels, and also
 * holds WebSocket handshake helpers and map-load callbacks. The instance methods read their inputs
 * from three untyped fields whose meaning depends on the call: state is an icon cache, a header
 * map or a view model; target is a Context, layout, URI or Paint; extra is a Runnable, key string
 * or Paint. The companion functions keep no state. createTitleMarker pairs MarkerOptions with a
 * JSON tag, and addMarker adds those options to the map, reads the tag back to set visibility, and
 * appends the marker to a shared list.
 */
package app.map.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import androidx.core.util.Pair
import app.bundle.MapRequestListener
import app.util.DisplayUtils
import app.logging.Logger2
import app.map.MapFragment
import app.consent2.RouteViewModel
import app.util.ColorUtils2
import util.StringUtils
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.firebase.database.tubesock.WebSocketException
import com.melvovio.analytics.AnalyticsManager
import com.melvovio.isubway.R
import com.melvovio.isubway.view.StrokedTextView
import java.net.URI
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.max
import org.json.JSONException
import org.json.JSONObject

/**
 * Every method reads state, target and extra as its own types (HashMap, Paint, URI,
 * String, ...), so an instance only works for the calls whose casts match how it was
 * built or filled; anything else throws ClassCastException.
 */
class MarkerFactory() : MapRequestListener, ViewBinding {
    /**
     * Holds the resource-id to BitmapDescriptor cache for getMarkerIcon, extra request headers for
     * buildHandshakeRequest, or the RouteViewModel for onComplete; it must hold the matching type
     * before those calls, and a null fails the cast.
     */
    var state: Any? = null
    /**
     * Holds the Runnable passed on by onComplete, the Sec-WebSocket-Key value, or the fill Paint
     * that getCircleIcon creates when it is null.
     */
    var extra: Any? = null
    /**
     * Holds the Context for onComplete, the RelativeLayout returned by getRoot, the URI to connect
     * to, or the ring Paint that getCircleIcon creates when it is null.
     */
    var target: Any? = null

    /**
     * Arguments come in the order state, target, extra, which differs from the order the fields
     * are declared in.
     */
    constructor(state: Any?, target: Any?, extra: Any?) : this() {
        this.state = state
        this.target = target
        this.extra = extra
    }


    override fun onComplete() {
        Logger2.log("f", "onNetworkDataLoaded map revert complete")
        (state as RouteViewModel).loadNetworkStatus(target as Context, extra as Runnable)
    }

    /**
     * errorMessage is not used; the failure is only logged and counted, and nothing is retried.
     */
    override fun onFailed(errorMessage: String) {
        Logger2.log("f", "onNetworkDataLoaded map revert failed")
        AnalyticsManager.getInstance().logEvent("WARN_map_open_failed_no_fallback")
    }

    /**
     * The binding root is whatever layout was stored in target.
     */
    override fun getRoot(): View {
        return target as RelativeLayout
    }

    @Suppress("UNCHECKED_CAST")
    fun getCircleIcon(activity: FragmentActivity, drawableRes: Int): BitmapDescriptor? {
        // The drawable is forced non-null, so a resource that cannot be loaded throws
        // NullPointerException.
        val drawable = ContextCompat.getDrawable(activity, drawableRes)!!
        val density = DisplayUtils.dp(1f)
        // Adds 4 dp of padding on each side of the larger edge: for a 48x40 px drawable with 1 dp
        // = 2 px, size = 48 + 2*4*2 = 64.
        val size = (max(drawable.intrinsicWidth, drawable.intrinsicHeight)
                + density * 4 * 2).toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // Centres the drawable; in the 64 px example left = (64-48)/2 = 8 and top = (64-40)/2 =
        // 12.
        val left = (size - drawable.intrinsicWidth) / 2
        val top = (size - drawable.intrinsicHeight) / 2
        drawable.setBounds(
            left,
            top,
            left + drawable.intrinsicWidth,
            top + drawable.intrinsicHeight
        )
        // Both Paints are built only on the first call and then kept in target and extra, so later
        // calls reuse them.
        if (target == null) {
            target = Paint()
            (target as Paint).alpha = 160
            (target as Paint).color = Color.LTGRAY
            (target as Paint).isAntiAlias = true
        }
        if (extra == null) {
            extra = Paint()
            (extra as Paint).alpha = 255
            (extra as Paint).isFilterBitmap = true
            (extra as Paint).isDither = true
            (extra as Paint).color = Color.WHITE
        }
        var radius = size / 2f
        var actualRadius = max(drawable.intrinsicWidth, drawable.intrinsicHeight) / 2f
        // The grey circle's radius is half the larger edge plus 4 dp, and the white one is plus 3
        // dp, which leaves a 1 dp grey rim. In the example these radii are 32 and 30 px, so the
        // grey circle exactly fills the 64 px bitmap.
        canvas.drawCircle(radius, radius, actualRadius + density + 3 * density, target as Paint)
        // Whitefied Label
        canvas.drawCircle(radius, radius, actualRadius + density + 2 * density, extra as Paint)
        // The drawable is drawn last so it sits on top of both circles.
        drawable.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }

    fun getMarkerIcon(
        appContext: Context,
        isSelected: Boolean,
        transportType: Int,
        markerColor: String?,
        mapFragment: MapFragment
    ): BitmapDescriptor? {
        var resId = 0
        // Type 1 selects train and 3 selects tram; any other value selects bus. The green variants
        // survive only when lineStyle is 4. Unselected icons have no tram variant, so type 3 falls
        // back to bus.
        if (isSelected) {
            resId =
                if (transportType == 1) R.drawable.stops_square_train_shadow_small_green else if (transportType == 3) R.drawable.stops_square_tram_shadow_small_green else R.drawable.stops_square_bus_shadow_small_green
            if (mapFragment.lineStyle != 4) {
                resId =
                    if (transportType == 1) R.drawable.stops_square_train_shadow_small else if (transportType == 3) R.drawable.stops_square_tram_shadow_small else R.drawable.stops_square_bus_shadow_small
            }
        } else {
            resId =
                if (transportType == 1) R.drawable.stops_square_train_small_green else R.drawable.stops_square_bus_small_green
            if (mapFragment.lineStyle != 4) {
                resId =
                    if (transportType == 1) R.drawable.stops_square_train_small else R.drawable.stops_square_bus_small
            }
        }
        var markerIcon: BitmapDescriptor? = null
        // state must be a HashMap keyed by drawable resource id; a cached icon is returned only
        // when no colour is requested.
        if ((this.state as HashMap<Int, Any>).containsKey(resId)) {
            markerIcon = (this.state as HashMap<Int, BitmapDescriptor>)[resId]
        }
        // Only uncoloured icons are cached
        if (markerIcon != null && (markerColor == null || markerColor.isEmpty())) {
            return markerIcon
        }
        // A missing drawable returns null and is not cached.
        val drawable =
            ContextCompat.getDrawable(appContext, resId)
                ?: return null
        if (markerColor != null && markerColor.isNotEmpty()) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse. SRC_IN
            // tints the drawable's shape with the given colour and keeps its transparency.
            val pcf = PorterDuffColorFilter(Color.parseColor(markerColor), PorterDuff.Mode.SRC_IN)
            drawable.colorFilter = pcf
        }
        // The bitmap matches the drawable's intrinsic size, so Bitmap.createBitmap throws for a
        // drawable with no positive intrinsic width or height.
        drawable.setBounds(
            0,
            0,
            drawable.intrinsicWidth,
            drawable.intrinsicHeight
        )
        val bm = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        drawable.draw(Canvas(bm))
        markerIcon = BitmapDescriptorFactory.fromBitmap(bm)
        // Only uncoloured results are cached, so coloured icons are redrawn on every call.
        if (markerColor == null || markerColor.isEmpty()) {
            (this.state as HashMap<Int, BitmapDescriptor>)[resId] = markerIcon
        }
        return markerIcon
    }


    fun buildHandshakeRequest(): ByteArray? {
        val uri = target as URI
        val path = uri.path
        val query = uri.query
        var serverPath = path + (if (query == null) "" else "?" + query)
        var host = uri.host
        host = if (uri.port != -1) host + ":" + uri.port else host
        // LinkedHashMap keeps insertion order, so the five fixed headers are written first and in
        // this order.
        val headers = LinkedHashMap<String, String?>()
        headers["Host"] = host
        headers["Upgrade"] = "websocket"
        headers["Connection"] = "Upgrade"
        headers["Sec-WebSocket-Version"] = "13"
        headers["Sec-WebSocket-Key"] = extra as String
        // Extra headers from state are added only when their key is not already present, matched
        // exactly by case, so they cannot replace the fixed ones; a null value is written as the
        // text null.
        for (key in (this.state as HashMap<String, String?>).keys) {
            if (!headers.containsKey(key)) {
                headers[key] = (this.state as HashMap<String, String?>)[key]
            }
        }

        // Begin Request
        var cBuilder = ""
        cBuilder = "GET $serverPath HTTP/1.1\r\n"
        for (key in headers.keys) {
            cBuilder += key + ": " + headers[key] + "\r\n"
        }
        // The empty line ends the header block.
        cBuilder += "\r\n"
        // Encoded with the platform default charset.
        val rawRequest: ByteArray = cBuilder.toByteArray(Charset.defaultCharset())
        val request = ByteArray(rawRequest.size)
        System.arraycopy(rawRequest, 0, request, 0, rawRequest.size)
        return request
    }


    /**
     * The names the map screens call these icons by.
     */
    fun stationIcon(appContext: Context, isSelected: Boolean, transportType: Int, markerColor: String?, mapFragment: MapFragment): BitmapDescriptor? =
        getMarkerIcon(appContext, isSelected, transportType, markerColor, mapFragment)

    fun drawableIcon(activity: FragmentActivity, drawableRes: Int): BitmapDescriptor? = getCircleIcon(activity, drawableRes)

    /**
     * s is passed through as the selected flag.
     */
    fun titleIcon(name: String, s: Boolean, mapFragment2: MapFragment?): BitmapDescriptor? = createTitleIcon(name, s, mapFragment2)

    fun buildPoiMarker(latLng: LatLng?, title: String, latitude: String, longitude: String, selected: Boolean, type: Boolean, mapFragment2: MapFragment?): Pair<Any, Any> =
        createTitleMarker(latLng, title, latitude, longitude, selected, type, mapFragment2)

    companion object {
        // addRouteMarker and addPoiMarker both forward to addMarker unchanged, so they behave the
        // same.
        @JvmStatic
        fun addRouteMarker(googleMap: GoogleMap?, i: Int, markers: CopyOnWriteArrayList<Marker?>, markerOptions: MarkerOptions?, jSONObject: JSONObject) =
            addMarker(googleMap, i, markers, markerOptions, jSONObject)

        @JvmStatic
        fun addPoiMarker(googleMap: GoogleMap?, i: Int, markers: CopyOnWriteArrayList<Marker?>, markerOptions: MarkerOptions?, jSONObject: JSONObject) =
            addMarker(googleMap, i, markers, markerOptions, jSONObject)

        @JvmStatic
        fun labelMarker(latLng: LatLng?, title: String, latitude: String, longitude: String, selected: Boolean, type: Boolean, mapFragment2: MapFragment?): Pair<Any, Any> =
            createTitleMarker(latLng, title, latitude, longitude, selected, type, mapFragment2)

        @JvmStatic
        fun addMarker(
            googleMap: GoogleMap?,
            i: Int,
            copyOnWriteArrayList: CopyOnWriteArrayList<Marker?>,
            markerOptions: MarkerOptions?,
            jSONObject: JSONObject
        ) {
            // Both the map and the marker it returns are forced non-null, so a null map throws
            // NullPointerException.
            val addMarker: Marker = googleMap!!.addMarker(markerOptions)!!
            addMarker.tag = jSONObject
            addMarker.isVisible = true
            // Title labels stay visible only when i is 4 or their tag has selectedstate 1; a
            // missing selectedstate counts as 2. Other markers are hidden only when i is 1. For
            // example, an unselected label added with i = 2 is hidden.
            if (jSONObject.optString("type") == "TITLE") {
                if (i != 4 && jSONObject.optInt("selectedstate", 2) != 1) {
                    addMarker.isVisible = false
                }
            } else if (i == 1) {
                addMarker.isVisible = false
            }
            // Hidden markers are still added to the list, so callers can change their visibility
            // later.
            copyOnWriteArrayList.add(addMarker)
        }

        @JvmStatic
        fun createTitleIcon(
            name: String,
            s: Boolean,
            mapFragment2: MapFragment?
        ): BitmapDescriptor? {
            // Returns null when the fragment is null or not attached to a context.
            if (mapFragment2?.context == null) {
                return null
            }
            val markerView: View = mapFragment2.layoutInflater.inflate(R.layout.marker_layout, null)
            val textView: StrokedTextView? = markerView.findViewById(R.id.title)
            if (textView != null) {
                textView.text = name
                // Sets the base style first (stroke 3, typo10); a selected label then swaps in the
                // themed PColour, stroke 4 and typo11. rebuild is called after each set of
                // changes.
                textView.setStrokeWidth(3)
                if (mapFragment2.context == null) {
                    return null
                }
                textView.setShadowColour(ContextCompat.getColor(mapFragment2.context!!, R.color.Colour0))
                textView.setTextColor(ContextCompat.getColor(mapFragment2.context!!, R.color.Colour2))
                textView.textSizePx = mapFragment2.resources.getDimension(R.dimen.typo10)
                textView.rebuild()
                if (s) {
                    textView.setTextColor(ColorUtils2.resolveColor(textView, R.attr.PColour))
                    textView.setStrokeWidth(4)
                    textView.textSizePx = mapFragment2.resources.getDimension(R.dimen.typo11)
                    textView.rebuild()
                }
                // Names with a space are measured with AT_MOST label_width_multi, so they can
                // wrap. Single words use UNSPECIFIED, which treats the width only as a hint and
                // keeps the text on one line at its natural width.
                if (name.contains(" ")) {
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            mapFragment2.resources.getDimensionPixelSize(
                                R.dimen.label_width_multi
                            ), View.MeasureSpec.AT_MOST
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                } else {
                    textView.measure(
                        View.MeasureSpec.makeMeasureSpec(
                            mapFragment2.resources.getDimensionPixelSize(
                                R.dimen.label_width_single
                            ), View.MeasureSpec.UNSPECIFIED
                        ),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                }
                val createBitmap: Bitmap = Bitmap.createBitmap(
                    textView.measuredWidth,
                    textView.measuredHeight,
                    Bitmap.Config.ARGB_8888
                )
                textView.draw(Canvas(createBitmap))
                val fromBitmap: BitmapDescriptor =
                    BitmapDescriptorFactory.fromBitmap(createBitmap)
                createBitmap.recycle()
                return fromBitmap
            }
            return null
        }

        @JvmStatic
        fun createTitleMarker(
            latLng: LatLng?,
            title: String,
            latitude: String,
            longitude: String,
            selected: Boolean,
            type: Boolean,
            mapFragment2: MapFragment?
        ): Pair<Any, Any> {
            // The icon is null when the fragment is detached; MarkerOptions then falls back to the
            // map's default marker image.
            val createTitleIcon: BitmapDescriptor? = createTitleIcon(title, selected, mapFragment2)
            // Anchor v = -0.1 places the anchor point above the image's top edge, so the label is
            // drawn just below the position. zIndex 6 draws it above markers with a lower z.
            val markerOptions: MarkerOptions = MarkerOptions().position(latLng!!)
                .draggable(false).flat(false).zIndex(6.0f).anchor(0.5f, -0.1f).icon(createTitleIcon)
            val jSONObject: JSONObject = JSONObject()
            try {
                // The latitude argument is stored under id and longitude under cluster.
                // selectedstate and type are the fields that addMarker reads back.
                jSONObject.put("id", latitude)
                jSONObject.put("cluster", longitude)
                jSONObject.put("title_text", title)
                jSONObject.put("selectedstate", if (selected) 1 else 2)
                jSONObject.put("routespecifictitle", type)
                jSONObject.put("type", "TITLE")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // The options and the tag are meant to be passed on together to addMarker.
            return Pair(markerOptions, jSONObject)
        }

        @JvmStatic
        @Throws(WebSocketException::class)
        fun verifyHandshakeHeaders(header_endpoint: HashMap<String, String>) {
            // Header names are looked up in lower case, and values must match exactly, so a
            // Connection value of Upgrade must already be stored as upgrade.
            if ("websocket" != header_endpoint["upgrade"]) {
                throw WebSocketException(
                        "connection failed: missing header field in server handshake: Upgrade"
                )
            }
            if ("upgrade" != header_endpoint["connection"]) {
                throw WebSocketException(
                        "connection failed: missing header field in server handshake: Connection"
                )
            }
        }

        @JvmStatic
        @Throws(WebSocketException::class)
        fun checkHandshakeStatus(statusLine: String) {
            // HTTP/1.1 101 Switching Protocols
            val status = Integer.parseInt(
                statusLine.substring(
                    9, 12
                )
            ) // HttpStatus

            // 407 and 404 get specific messages; any other code except 101 is reported by its
            // number.
            if (status == 407) {
                throw WebSocketException("connection failed: proxy authentication not supported")
            }
            if (status == 404) {
                throw WebSocketException("connection failed: 404 not found")
            }
            if (status != 101) {
                throw WebSocketException(
                        StringUtils.appendInt(
                                status,
                                "connection failed: unknown status code "
                        )
                )
            }
        }
    }
}
