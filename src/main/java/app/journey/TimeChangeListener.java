/*
 * Copies each time picker change into the owning fragment's view model, replacing its default time
 * with the hour and minute just reported, and logs the change under "j0".
 */
package app.journey;

import android.widget.TimePicker;

import androidx.core.util.Pair;

import logging.Logger2;

public class TimeChangeListener implements TimePicker.OnTimeChangedListener {
        public final TimePickerFragment owner;
        public TimeChangeListener(TimePickerFragment owner){
            this.owner = owner;
        }
        @Override
        public void onTimeChanged(TimePicker view, int hour, int minute) {
            Logger2.log("j0","on set time ["+hour+"]["+minute+"]");
            // The raw Pair boxes hour and minute as Integers, and owner.viewModel must already be
            // set when the picker first fires.
            owner.viewModel.getDefaultTime().setValue(new Pair(hour, minute));
        }
    }
