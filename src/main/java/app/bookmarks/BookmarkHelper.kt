package app.bookmarks

import android.content.Context
import android.widget.LinearLayout
import app.action.StopCluster
import app.consent2.RouteViewModel
import org.json.JSONArray

/**
 * Draws a station's line badges into a layout for the station card; the drawing is
 * pririvik.BookmarkHelper.showLines.
 * Kept: its callers hold an instance and check it (bookmark!!, helper != null); Kotlin cannot call the static showLines through an instance.
 */
class BookmarkHelper {
    fun bindActions(context: Context, layout: LinearLayout?, stop: StopCluster, viewModel: RouteViewModel?, rich: Boolean, platforms: JSONArray?) {
        // All arguments are passed on unchanged; a null layout, view model or platforms goes
        // straight to showLines.
        pririvik.BookmarkHelper.showLines(context, layout, stop, viewModel, rich, platforms)
    }
}
