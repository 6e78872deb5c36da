package app.busstops

import android.view.View

/**
 * The crowding card's name for its TapAction clicks: opcode 0 goes back, the others report a
 * level.
 */
class BusyDataClickListener(fragment: BusyDataFragment, opcode: Int) : View.OnClickListener by TapAction(fragment, opcode)
