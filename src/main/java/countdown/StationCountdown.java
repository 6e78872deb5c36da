package countdown;

import android.os.CountDownTimer;
import android.view.View;

import app.consent2.MapViewModel;

/**
 * Publishes the station sheet's top to the map model once the sheet has stopped sliding for a
 * moment; every slide restarts the wait.
 */
public final class StationCountdown extends CountDownTimer {
    /**
     * One wait at a time: a new start cancels the previous one, so only the last slide publishes.
     */
    public static StationCountdown current;
    public final View sheet;
    public final MapViewModel viewModel;

    public StationCountdown(View sheet, MapViewModel viewModel) {
        // 100 ms in total, e.g. slides 40 ms apart keep restarting it, so nothing is published
        // until 100 ms pass without a slide.
        super(100L, 100L);
        this.sheet = sheet;
        this.viewModel = viewModel;
    }

    public static void startCountdown(View sheet, MapViewModel viewModel) {
        if (current != null) {
            current.cancel();
        }
        current = new StationCountdown(sheet, viewModel);
        current.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // The top is read when the wait ends, not when the slide began.
        viewModel.getErrorCode().setValue(sheet.getTop());
    }
}
