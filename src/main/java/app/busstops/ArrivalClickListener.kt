package app.busstops

import android.view.View
import search.network.Arrival
import search.network.BusStop

/**
 * Taps on an arrival row of the bus stops list: the row is highlighted and its route drawn, as
 * ClickHandler opcode 0 does.
 */
class ArrivalClickListener(adapter: BusStopsAdapter, view: View, stop: BusStop, arrival: Arrival, opcode: Int) :
    View.OnClickListener by ClickHandler(adapter, view, stop, arrival, opcode)
