package app.busstops

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.slider.Slider

/**
 * The views of the crowding report card (layout layout_busy_data). The root is also the chart
 * container.
 */
class BarLayout {
    /**
     * Every field is lateinit: reading one before it is assigned throws
     * UninitializedPropertyAccessException, so the card's views must be bound first.
     */
    lateinit var root: LinearLayout
    lateinit var layBarChart: LinearLayout
    lateinit var btnInfo: FloatingActionButton
    lateinit var sldValue: Slider
    lateinit var lblTitle: TextView
    lateinit var btnNa: ImageView
    lateinit var btnSave: ImageView
    lateinit var btnCancel: ImageView
    lateinit var btnOption: TextView
    lateinit var btnMic: TextView
    lateinit var btnCamera: TextView

    /** The part measured for the sheet's collapsed height: the chart container. */
    val headerContainer: LinearLayout get() = layBarChart
}
