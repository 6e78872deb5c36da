/*
 * Reacts to LiveData changes for a time picker fragment, with the kind chosen at construction
 * deciding how each value is read. As a time mode, it checks the leave button when the mode is
 * NOW. As a date, it shows or hides the next-day and previous-day arrows by how many days the view
 * model's selected date lies from today, then rewrites the time label from the new value.
 */
package app.journey;

import android.view.View;

import androidx.lifecycle.Observer;

import java.util.Calendar;
import java.util.Date;

public final class DepartureObserver implements Observer {
    /**
     * 0 reads every value as a TimeMode; any other number reads it as a Date.
     */
    public final int kind;
    public final TimePickerFragment holder;

    public DepartureObserver(TimePickerFragment holder0, int mode) {
        this.kind = mode;
        this.holder = holder0;
    }

    @Override
    public final void onChanged(Object newValue) {
        TimePickerFragment f = this.holder;
        switch (kind) {
            case 0:
                if ((TimeMode) newValue == TimeMode.NOW) {
                    f.leaveButton.setChecked(true);
                }
                break;
            default:
                // The label uses this new value, but both day arrows read the view model's
                // selected date instead.
                Date time = (Date) newValue;
                View view = f.nextDayButton;
                TimePickerViewModel viewModel = f.viewModel;
                Calendar cal = Calendar.getInstance();
                cal.setTime((Date) viewModel.getSelectedDate().getValue());
                Calendar today = Calendar.getInstance();
                // day difference, also across month and year ends
                int delta = cal.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR);
                // Example: today is Dec 30 of a 365-day year (day 364) and the selected date is
                // Jan 2 of the next year (day 2), so 2 - 364 = -362, plus 365 gives 3.
                if (cal.get(Calendar.YEAR) > today.get(Calendar.YEAR)) {
                    delta += today.getActualMaximum(Calendar.DAY_OF_YEAR);
                } else if (cal.get(Calendar.YEAR) < today.get(Calendar.YEAR)) {
                    // Example: today is Jan 2 (day 2) and the selected date is Dec 30 of the
                    // previous 365-day year (day 364), so 364 - 2 = 362, minus 365 gives -3.
                    delta -= cal.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                // The next-day arrow shows only while the selected date is fewer than six days
                // ahead: a difference of 3 shows it, and 6 hides it.
                view.setVisibility(delta < 6 ? View.VISIBLE : View.INVISIBLE);

                View view0 = f.previousDayButton;
                TimePickerViewModel viewModel0 = f.viewModel;
                Calendar cal0 = Calendar.getInstance();
                cal0.setTime((Date) viewModel0.getSelectedDate().getValue());
                Calendar today0 = Calendar.getInstance();
                int delta0 = cal0.get(Calendar.DAY_OF_YEAR) - today0.get(Calendar.DAY_OF_YEAR);
                if (cal0.get(Calendar.YEAR) > today0.get(Calendar.YEAR)) {
                    delta0 += today0.getActualMaximum(Calendar.DAY_OF_YEAR);
                } else if (cal0.get(Calendar.YEAR) < today0.get(Calendar.YEAR)) {
                    delta0 -= cal0.getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                // The previous-day arrow shows only for dates after today, so today or any earlier
                // date hides it.
                view0.setVisibility(delta0 > 0 ? View.VISIBLE : View.INVISIBLE);

                // The label is left alone while the fragment has no context, as when it is not
                // attached.
                if (f.getContext() != null) {
                    f.timeLabel.setText(TimePickerViewModel.formatDayLabel(f.getContext(), time, false));
                }
        }
    }
}
