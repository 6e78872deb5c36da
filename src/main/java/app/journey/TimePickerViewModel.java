/*
 * Keeps the journey's time choice as lazily created LiveData holders that the picker dialog writes
 * and the journey screen reads, and turns the chosen time and day into display text. Each getter
 * builds its holder on first call with a default and returns the same instance afterwards, so code
 * should go through the getters rather than the public fields, which stay null until then.
 * resetSelectedTime, resetPickedTime and triggerRefresh fall back to leaving now;
 * formatTimeForDisplay, formatPickedTime and formatDayLabel produce text.
 */
package app.journey;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melvovio.isubway.R;

import app.directions.Journey;
import logging.Logger2;
import androidx.core.util.Pair;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds the chosen travel mode, day and time for the journey and formats them
 * for display.
 *
 */
public class TimePickerViewModel extends ViewModel {
    /**
     * Untyped holders; callers cast values to TimeMode, Date, Pair or String.
     */
    public MutableLiveData departureMode;
    public MutableLiveData defaultTime;
    public MutableLiveData selectedDate;
    public MutableLiveData extraState;
    public MutableLiveData timeOption;
    public MutableLiveData selectedTime;
    public MutableLiveData pickedDate;
    public MutableLiveData nowLabel;
    public MutableLiveData headerLabel;
    /**
     * Set to true when the picker dialog confirms a choice; the journey screen refreshes and sets it
     * back to false.
     */
    public MutableLiveData pickerShown;

    public final MutableLiveData getHeaderLabel() {
        return this.headerLabel = (MutableLiveData)(this.headerLabel == null ? new MutableLiveData("") : this.headerLabel);
    }

    public final MutableLiveData getNowLabel() {
        return this.nowLabel = (MutableLiveData)(this.nowLabel == null ? new MutableLiveData("") : this.nowLabel);
    }

    public final MutableLiveData getPickedDate() {
        // Passing null to the value constructor marks the value as set, so a new observer is
        // called once with null; the no-argument constructor would not call it.
        return this.pickedDate = (MutableLiveData)(this.pickedDate == null ? new MutableLiveData((Object)null) : this.pickedDate);
    }

    public final MutableLiveData getSelectedTime() {
        return this.selectedTime = (MutableLiveData)(this.selectedTime == null ? new MutableLiveData((Object)null) : this.selectedTime);
    }

    public final MutableLiveData getTimeOption() {
        return this.timeOption = (MutableLiveData)(this.timeOption == null ? new MutableLiveData(TimeMode.NOW) : this.timeOption);
    }

    public final MutableLiveData getSelectedDate() {
        // The default is the moment of the first call, not of the model's creation.
        return this.selectedDate = (MutableLiveData)(this.selectedDate == null ? new MutableLiveData(Calendar.getInstance().getTime()) : this.selectedDate);
    }

    public final MutableLiveData getDefaultTime() {
        return this.defaultTime = (MutableLiveData)(this.defaultTime == null ? new MutableLiveData((Object)null) : this.defaultTime);
    }

    public final MutableLiveData getPickerShown() {
        return this.pickerShown = (MutableLiveData)(this.pickerShown == null ? new MutableLiveData(Boolean.FALSE) : this.pickerShown);
    }

    /**
     * Clears the chosen time and goes back to leaving now, for a choice that lies in the past.
     */
    public final void resetSelectedTime() {
        Logger2.log("l0", "resetSelectedTime");
        // Afterwards formatTimeForDisplay returns an empty string and formatPickedTime returns
        // null.
        this.getSelectedTime().setValue(null);
        this.getTimeOption().setValue(TimeMode.NOW);
    }

    public final MutableLiveData getDepartureMode() {
        return this.departureMode = (MutableLiveData)(this.departureMode == null ? new MutableLiveData(TimeMode.LEAVE) : this.departureMode);
    }

    /**
     * Builds a zero-padded 24-hour string such as 09:05 from (9, 5); on a 12-hour device it is
     * reparsed with Journey's 24-hour format and reformatted with its 12-hour one, falling back to
     * the 24-hour text if that throws. No selected time gives an empty string.
     */
    public final String formatTimeForDisplay(Context ctx) {
        Pair pair = (Pair)this.getSelectedTime().getValue();
        Logger2.log("l0", "getTimeToDisplay pair[" + pair + "]");
        if (pair != null) {
            String timeStr24hr = String.format("%02d:%02d", pair.first, pair.second);
            com.google.android.material.datepicker.e.n("getTimeToDisplay 24hrtime[", timeStr24hr, "]", "l0");
            if (!DateFormat.is24HourFormat(ctx)) {
                try {
                    Date date = Journey.timeFormat24.parse(timeStr24hr);
                    StringBuilder sb = new StringBuilder();
                    String timeStr12hr = Journey.timeFormat12.format(date);
                    sb.append(timeStr12hr);
                    String result = sb.toString();
                    Logger2.log("l0", "getTimeToDisplay 12hrtime[" + timeStr12hr + "]");
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    return timeStr24hr;
                }
            } else {
                return timeStr24hr;
            }
        } else {
            Logger2.log("l0", "getTimeToDisplay return empty");
            return "";
        }
    }

    public final String formatPickedTime() {
        // Always 24-hour and zero-padded whatever the device setting, so (14, 30) gives 14:30;
        // null, not an empty string, when no time is set.
        return this.getSelectedTime().getValue() != null ? String.format("%02d:%02d", ((Pair)this.getSelectedTime().getValue()).first, ((Pair)this.getSelectedTime().getValue()).second) : null;
    }

    /**
     * Moves a selected time that is earlier than the clock up to now and switches to NOW;
     * selectedTime must not be null. Only the time of day is compared, not any picked date.
     */
    public final void resetPickedTime() {
        Logger2.log("l0", "resetPickedTime");
        Calendar calendar = Calendar.getInstance();
        // -1 can never be a real hour or minute, so it marks that no reset is needed.
        int resetHour = -1;
        int resetMinute = -1;
        // At 10:20, a selected 09:50 is caught here by its hour, 10:15 by the minute check below,
        // and 10:20 itself stays as it is not earlier.
        if (((Integer)((Pair)this.getSelectedTime().getValue()).first).intValue() < calendar.get(11)) {
            resetHour = calendar.get(11);
            resetMinute = calendar.get(12);
        }

        if (((Integer)((Pair)this.getSelectedTime().getValue()).first).intValue() == calendar.get(11) && ((Integer)((Pair)this.getSelectedTime().getValue()).second).intValue() < calendar.get(12)) {
            resetHour = calendar.get(11);
            resetMinute = calendar.get(12);
        }

        if (resetHour != -1 && resetMinute != -1) {
            Pair resetTime = new Pair(resetHour, resetMinute);
            this.getSelectedTime().setValue(resetTime);
            this.getTimeOption().setValue(TimeMode.NOW);
        }

    }

    public final void triggerRefresh() {
        Logger2.log("l0", "triggerRefresh type[" + this.getDepartureMode().getValue() + "]");
        // Each setValue notifies active observers at once, so observers of timeOption run before
        // selectedTime below is updated.
        this.getTimeOption().setValue(TimeMode.NOW);
        this.getDepartureMode().setValue(TimeMode.NOW);
        Calendar calendar = Calendar.getInstance();
        this.getPickedDate().setValue(calendar.getTime());
        this.getDepartureMode().setValue(TimeMode.NOW);
        this.getNowLabel().setValue("NOW");
        calendar = Calendar.getInstance();
        int hour = calendar.get(11);
        int minute = calendar.get(12);
        this.getSelectedTime().setValue(new Pair(hour, minute));
    }

    /**
     * Compares year and day of year with today and with tomorrow; tomorrow comes from
     * Calendar.add, so on December 31 a date on January 1 still matches. Other dates, past ones
     * included, get EEEE (full weekday) for titles or EEEE dd MMM otherwise. date must not be
     * null.
     */
    public static String formatDayLabel(Context context, Date date, boolean forTitle) {
        Calendar pickedDate = Calendar.getInstance();
        pickedDate.setTime(date);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == pickedDate.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == pickedDate.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.journey_today);
        } else {
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DAY_OF_YEAR, 1);
            boolean isTomorrow = tomorrow.get(Calendar.YEAR) == pickedDate.get(Calendar.YEAR) && tomorrow.get(Calendar.DAY_OF_YEAR) == pickedDate.get(Calendar.DAY_OF_YEAR);
            return isTomorrow ? context.getString(R.string.journey_tomorrow) : DateFormat.format(forTitle ? "EEEE" : "EEEE dd MMM", pickedDate).toString();
        }
    }
}
