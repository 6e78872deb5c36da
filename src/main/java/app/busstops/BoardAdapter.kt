/*
 * Keeps a RecyclerView's rows in step with a rail board of RouteInfo entries for one stop, either
 * departures or arrivals. updateBoards merges a fresh list into the adapter's own boards list and
 * sends the smallest change notification for each edit. It then drops rows that the text filter
 * rejects. onBindViewHolder later reads the same list and boardType to fill each recycled row.
 * Every notification names a position in boards, so the list must only change inside updateBoards,
 * and boardType must match the data before rows are bound.
 */
package app.busstops

import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.subscription2.Logger2
import app.route.BoardType
import app.route.RouteInfo
import com.melvovio.isubway.R

class BoardAdapter(val stopId: String) : RecyclerView.Adapter<RowViewHolder>() {
    /**
     * The adapter's own copy of the shown rows. Positions in this list are the positions reported
     * to RecyclerView.
     */
    val boards: ArrayList<RouteInfo> = ArrayList()

    var boardType: BoardType = BoardType.DEPARTURES

    /**
     * filter is matched case-sensitively against the destination for departures or the origin for
     * arrivals. An empty filter keeps every row.
     */
    fun updateBoards(updatedBoards: MutableList<RouteInfo>, type: BoardType, filter: String) {
        if (type != this.boardType) {
            Logger2.log("refreshRailData", "type change, refresh all")
            // Notifies with the old size before clearing, so RecyclerView removes exactly the rows
            // it was showing.
            notifyItemRangeRemoved(0, this.boards.size)
            this.boards.clear()
            for (i in updatedBoards.indices) {
                this.boards.add(i, updatedBoards[i])
                Logger2.log("refreshRailData", "added at [$i]")
            }
            notifyItemRangeInserted(0, this.boards.size)
        } else {
            Logger2.log("refreshRailData", "refresh")
            // Walks backwards so that removing index i never shifts the rows still to be visited.
            // Membership uses RouteInfo equality, so a row survives while an equal entry is still
            // present, even if that entry's data changed.
            for (i in this.boards.indices.reversed()) {
                if (!updatedBoards.contains(this.boards[i])) {
                    this.boards.removeAt(i)
                    notifyItemRemoved(i)
                    Logger2.log("refreshRailData", "removed [$i]")
                } else {
                    // Finds the equal entry whose JSON text differs. The old object keeps its
                    // place and only takes the new data, which gives one change notification
                    // instead of a remove plus an insert.
                    val board = updatedBoards.firstOrNull { (this.boards[i].equals(it)) && (this.boards[i].data.toString() != it.data.toString()) }
                    if (board != null) {
                        this.boards[i].data = board.data
                        notifyItemChanged(i)
                        Logger2.log("refreshRailData", "changed [$i]")
                    }
                }
            }
            // Inserts each new entry at its index in updatedBoards. Example: old [A, B, C] and new
            // [A, C, D]. The backward pass removes B, giving [A, C], then D is added at index 2,
            // giving [A, C, D].
            for (i in updatedBoards.indices) {
                if (!this.boards.contains(updatedBoards[i])) {
                    this.boards.add(i, updatedBoards[i])
                    notifyItemInserted(i)
                    Logger2.log("refreshRailData", "added at [$i]")
                }
            }
        }
        // Stored before the filter pass so that rows bound after these notifications use the new
        // type.
        this@BoardAdapter.boardType = type
        // Filtered rows are removed from boards itself, not hidden. optString yields an empty
        // string for a missing key, so a row without the field is dropped whenever the filter is
        // non-empty.
        for (i in this.boards.indices.reversed()) {
            var remove = false
            val board = this.boards[i]
            if (filter.length > 0) {
                if (type == BoardType.DEPARTURES) {
                    remove = !board.data.optString("departing_to").contains(filter, false)
                } else if (type == BoardType.ARRIVALS) {
                    remove = !board.data.optString("arriving_from").contains(filter, false)
                }
            }
            if (remove) {
                this.boards.removeAt(i)
                notifyItemRemoved(i)
                Logger2.log("refreshRailData", "removed by filter [$i]")
            }
        }
    }

    override fun getItemCount() = boards.size

    /**
     * An out-of-range position returns without touching the row. Each branch below sets the
     * visibility, text and tint it relies on, because holders are reused and would otherwise keep
     * the previous row's state.
     */
    override fun onBindViewHolder(viewHolder: RowViewHolder, position: Int) {
        if (position < 0 || position >= boards.size) {
            return
        }
        val board = boards[position]
        if (boardType == BoardType.DEPARTURES) {
            viewHolder.timeText.setText(RouteInfo.formatTime12h(viewHolder.timeText.context, board.data.optString("std")))
            // Times are compared as strings. Any textual difference, including an empty etd, shows
            // etd in the warning colour at 18sp. Equal values show the on-time label at 14sp.
            if (board.data.optString("etd") != board.data.optString("std")) {
                viewHolder.secondaryText.setText(RouteInfo.formatTime12h(viewHolder.timeText.context, board.data.optString("etd")))
                viewHolder.secondaryText.setTextColor(viewHolder.secondaryText.context.getColor(R.color.warning))
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.warning))
                viewHolder.secondaryText.setTextSize(COMPLEX_UNIT_SP, 18f)
            } else {
                viewHolder.secondaryText.setText(R.string.board_on_time)
                viewHolder.secondaryText.setTextColor(viewHolder.secondaryText.context.getColor(R.color.neutral))
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.neutral))
                viewHolder.secondaryText.setTextSize(COMPLEX_UNIT_SP, 14f)
            }
            viewHolder.dateText.setText(board.data.optString("departing_to"))
            // The origin line appears only when the entry's arriving_from_stop_id differs from
            // this adapter's stopId.
            if (board.data.optString("arriving_from_stop_id") != stopId) {
                // show arriving from
                viewHolder.valueText.setText(viewHolder.valueText.context.getString(R.string.board_from, board.data.optString("arriving_from")))
                viewHolder.valueText.visibility = VISIBLE
            } else {
                viewHolder.valueText.visibility = GONE
            }
        } else if (boardType == BoardType.ARRIVALS) {
            // Arrivals follow the departure layout, using sta and eta in place of std and etd. The
            // origin goes into dateText, so valueText stays hidden.
            viewHolder.timeText.setText(RouteInfo.formatTime12h(viewHolder.timeText.context, board.data.optString("sta")))
            if (board.data.optString("eta") != board.data.optString("sta")) {
                viewHolder.secondaryText.setText(RouteInfo.formatTime12h(viewHolder.timeText.context, board.data.optString("eta")))
                viewHolder.secondaryText.setTextColor(viewHolder.secondaryText.context.getColor(R.color.warning))
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.warning))
                viewHolder.secondaryText.setTextSize(COMPLEX_UNIT_SP, 18f)
            } else {
                viewHolder.secondaryText.setText(R.string.board_on_time)
                viewHolder.secondaryText.setTextColor(viewHolder.secondaryText.context.getColor(R.color.neutral))
                viewHolder.secondaryText.setTextSize(COMPLEX_UNIT_SP, 14f)
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.neutral))
            }
            viewHolder.dateText.setText(board.data.optString("arriving_from"))
            viewHolder.valueText.visibility = GONE
        }
        // The platform label shows only when the entry has a non-empty platform value.
        if (board.data.optString("platform").isNotEmpty()) {
            viewHolder.unitText.setText(viewHolder.unitText.context.getString(R.string.board_platform, board.data.optString("platform")))
            viewHolder.unitText.visibility = VISIBLE
        } else {
            viewHolder.unitText.visibility = GONE
        }
        // A non-empty status message replaces the time-status line. The "cancelled" and "delayed"
        // prefixes are matched ignoring case and swapped for fixed labels and tints. Any other
        // message is shown as given.
        if (board.capitalizedStatusMessage().isEmpty()) {
            viewHolder.primaryText.visibility = GONE
            viewHolder.secondaryText.visibility = VISIBLE
        } else {
            viewHolder.primaryText.visibility = VISIBLE
            viewHolder.secondaryText.visibility = GONE
            if (board.capitalizedStatusMessage().startsWith("cancelled", true)) {
                // cancelled
                viewHolder.primaryText.setText(R.string.board_cancelled)
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.negative))
                viewHolder.primaryText.background.setTint(viewHolder.primaryText.context.getColor(R.color.negative))
            } else if (board.capitalizedStatusMessage().startsWith("delayed", true)) {
                // delay
                viewHolder.primaryText.setText(R.string.board_delayed)
                viewHolder.divider.background.setTint(viewHolder.primaryText.context.getColor(R.color.warning))
                viewHolder.primaryText.background.setTint(viewHolder.primaryText.context.getColor(R.color.warning))
            } else {
                // other message
                viewHolder.primaryText.setText(board.capitalizedStatusMessage())
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RowViewHolder {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_bustop_destination, viewGroup, false)
        return RowViewHolder(itemView)
    }
}
