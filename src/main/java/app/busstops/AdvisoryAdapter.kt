/*
 * Shows advisory headings and bodies in a RecyclerView, merging fresh lists into the current ones
 * by heading so that each change animates per item. Binding renders markdown through the
 * SessionCore formatter and attaches one ClickDispatcher per clickable view, tagged with the bound
 * position and a view code from 0 to 4. On the station info screen it also sizes the body. The
 * heading's line count, measured by countLines, decides how many body lines fit, and heightCache
 * decides whether the more view shows.
 */
package app.busstops

import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.advisory.LabelSpec
import app.logging.Logger2
import app.session2.SessionCore
import com.melvovio.isubway.R

class AdvisoryAdapter(val textFormatter: SessionCore, val source: AdvisoryScreen, @JvmField val listener: IndexListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Contents in display order. updateAdvisories is the only code here that changes it, and each
     * change is paired with the matching notify call.
     */
    val items: ArrayList<LabelSpec> = ArrayList()
    val logTag = "StationStatusAdapter"

    // Line limit for the body text; bodies with more lines show the "more" view.
    @JvmField
    val maxLinesBase = 3
    /**
     * Maps the sum of the heading and body hash codes to a stored value that is compared against
     * maxLinesBase. It is only read here, and a miss registers a LabelLayoutListener with the same
     * key.
     */
    @JvmField
    val heightCache = LinkedHashMap<Int, Int>()

    /**
     * Merges by heading. Existing items keep their position and are replaced or removed, and
     * headings not yet shown are appended in list order. Example: items [A, B, C] with list [B',
     * D] removes A at 0, changes B' at 0, removes C at 1, then inserts D at 1.
     */
    fun updateAdvisories(list: ArrayList<LabelSpec>) {

        // replace current items that are in the updated list, remove the others
        val it = items.iterator()
        while (it.hasNext()) {
            val item = it.next()
            val match = list.firstOrNull { it.heading == item.heading }
            if (match != null) {
                // The index is read before the iterator removes anything, so it is the position
                // RecyclerView currently knows.
                val itemIndex = items.indexOf(item)
                items[itemIndex] = match
                notifyItemChanged(itemIndex)
            } else {
                // Taken before removal so notifyItemRemoved reports the old position; later items
                // then shift down by one.
                val itemIndex = items.indexOf(item)
                it.remove()
                notifyItemRemoved(itemIndex)
            }
        }

        // if any items in the updated list arent present, add those.
        for (updatedItem in list) {
            // A heading already present, including one appended earlier in this loop, is skipped,
            // so duplicate headings in the list keep only the first.
            if (items.isEmpty() || items.firstOrNull { it.heading == updatedItem.heading } == null) {
                items.add(updatedItem)
                notifyItemInserted(items.size - 1)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AdvisoryViewHolder
        val localItem = items[position]

        val heading = localItem.heading
        textFormatter.setMarkdownText(holder.headingView, heading)
        val body = localItem.body
        textFormatter.setMarkdownText(holder.bodyView, body)

        // Each dispatcher captures the position at bind time, and the last argument tells it which
        // view was tapped.
        holder.itemView.setOnClickListener(ClickDispatcher(this, position, 0))
        holder.cardView.setOnClickListener(ClickDispatcher(this, position, 1))
        holder.headingView.setOnClickListener(ClickDispatcher(this, position, 2))
        holder.bodyView.setOnClickListener(ClickDispatcher(this, position, 3))
        holder.moreView.setOnClickListener(ClickDispatcher(this, position, 4))

        if (source == AdvisoryScreen.STATION_INFO) {
            Logger2.log(logTag, "onBindViewHolder source == AdvisoryScreen.STATION_INFO")
            val headingHash = heading.hashCode()
            val bodyHash = body.hashCode()
            val hash = headingHash + bodyHash

            // While the heading has no width, countLines returns 1, so the first bind may allow
            // the full body.
            val lineCount = countLines(holder.headingView, heading)
            if (holder.headingView.width == 0) {
                // Rebind once the heading has a measured width.
                holder.headingView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                        // The listener is removed first so it fires once per registration; the
                        // rebind then re-measures with the real width.
                        v.removeOnLayoutChangeListener(this)
                        if (v.width > 0) {
                            v.post {
                                // The position is read when the post runs, not at bind time, so a
                                // moved holder updates its current row and a detached one updates
                                // none.
                                val pos = holder.adapterPosition
                                if (pos != RecyclerView.NO_POSITION) notifyItemChanged(pos)
                            }
                        }
                    }
                })
            }
            // A heading that wraps takes a body line. Two heading lines leave maxLinesBase - 1 = 2
            // body lines, while one line leaves 3.
            if (lineCount > 1) {
                holder.bodyView.maxLines = maxLinesBase - 1
            } else {
                holder.bodyView.maxLines = maxLinesBase
            }
            holder.bodyView.ellipsize = TextUtils.TruncateAt.END

            // The key is Int addition of both hash codes, which can wrap and can coincide for
            // different pairs.
            val cachedHeight = heightCache[hash]
            if (cachedHeight != null) {
                // A stored value above 3 means the body exceeds the line limit, so the more view
                // is offered.
                if (cachedHeight > maxLinesBase) {
                    holder.moreView.visibility = View.VISIBLE
                } else {
                    holder.moreView.visibility = View.GONE
                }
            } else {
                // With no entry yet, the listener receives the holder, item and key and runs after
                // a later layout pass.
                val globalListener = LabelLayoutListener(holder, this, localItem, hash)
                holder.bodyView.viewTreeObserver.addOnGlobalLayoutListener(globalListener)
            }
        } else {
            Logger2.log(logTag, "onBindViewHolder source != AdvisoryScreen.STATION_INFO")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is not used; the layout depends only on source, and -1 is MATCH_PARENT for both
        // width and height.
        return if (source == AdvisoryScreen.STATION_INFO) {
            val itemView = com.google.android.material.datepicker.e.f(parent, R.layout.item_advisory_sliding, parent, false)
            itemView.layoutParams = RecyclerView.LayoutParams(-1, -1)
            AdvisoryViewHolder(itemView)
        } else {
            val itemView = com.google.android.material.datepicker.e.f(parent, R.layout.item_advisory_fs, parent, false)
            itemView.layoutParams = RecyclerView.LayoutParams(-1, -1)
            AdvisoryViewHolder(itemView)
        }
    }

    companion object {
        @JvmStatic
        fun countLines(view: TextView, text: String): Int {
            val textPaint = TextPaint()
            textPaint.textSize = view.textSize
            textPaint.color = view.currentTextColor
            textPaint.typeface = view.typeface
            // Usable width excludes horizontal padding; for example, width 300 with 16 px on each
            // side gives 268.
            val myWidth = view.width - view.paddingLeft - view.paddingRight
            // An unmeasured or too-narrow view counts as one line instead of building a layout
            // with no width.
            if (myWidth <= 0) return 1
            // Mirrors the TextView's spacing, padding, break strategy and hyphenation so wrapping
            // matches the screen. It measures the raw string passed in, not the view's rendered
            // markdown.
            val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, textPaint, myWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(view.lineSpacingExtra, view.lineSpacingMultiplier)
                .setIncludePad(view.includeFontPadding).setBreakStrategy(view.breakStrategy)
                .setHyphenationFrequency(view.hyphenationFrequency).build()
            return staticLayout.lineCount
        }
    }
}
