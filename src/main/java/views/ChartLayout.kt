package views

import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * The views of the nearby bus stops screen (layout stops_map_layout). The root is also the
 * content root.
 */
class ChartLayout(val kind: Int) {
    /**
     * Every view starts null and stays null until something assigns it, so each reader has to
     * handle null.
     */
    var root: RelativeLayout? = null
    var contentRoot: RelativeLayout? = null
    var fab: FloatingActionButton? = null
    var list: RecyclerView? = null
    var button: MaterialButton? = null
    var progressBar: CircularProgressIndicator? = null
    var errorText: TextView? = null
    /**
     * MapView only draws if its holder forwards the lifecycle calls to it.
     */
    var mapView: MapView? = null
    var titleView: TextView? = null
}
