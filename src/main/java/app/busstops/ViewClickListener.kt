package app.busstops

import android.view.View
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

class ViewClickListener(private val component: Any, private val position: Int, private val kind:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when(kind){
            // a row of the stop list was clicked
            0 -> (component as BusStopsAdapter).stopHandler?.onStopSelected(
                position, (component).selectedPosition
            )
            // a dot of the page indicator was clicked
            else -> {
                component as DotsIndicator
                // Ignores clicks when the dots are not clickable or the position is past the page
                // count; no pager counts as zero pages.
                if (component.dotsClickable && position < (component.pager?.count ?: 0)) {
                    val p = component.pager
                    p!!.setCurrentItem(position, true)
                }
            }
        }
    }
}
