package app.journey;

import static org.junit.Assert.assertEquals;

import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class RouteStepsFragmentTest {
    private static String page(RouteStepsFragment steps) {
        JourneyStepFragment page = (JourneyStepFragment) steps.getChildFragmentManager().findFragmentByTag("f" + steps.stepPager.getCurrentItem());
        return page.messageView.getText().toString();
    }

    @Test
    public void tappedLegOpensItsStepAndTheButtonsPageThroughTheJourney() throws Exception {
        SheetHost host = new SheetHost();
        host.ends("NGT", "HBR");
        JourneyResultFragment sheet = host.show(new JourneyResultFragment(), 5, "route");
        SheetHost.tapRow(sheet.resultsList, "4 min");
        SheetHost.idle();
        RouteStepsFragment steps = (RouteStepsFragment) host.shown("stepthrough");
        assertEquals(1, steps.stepPager.getCurrentItem());
        assertEquals("Board at Central\n\nTake B to Harbour", page(steps));
        steps.nextButton.performClick();
        SheetHost.idle();
        assertEquals("You arrive at Harbour", page(steps));
        assertEquals(View.VISIBLE, steps.finishButton.getVisibility());
        assertEquals(View.INVISIBLE, steps.nextButton.getVisibility());
        steps.prevButton.performClick();
        steps.prevButton.performClick();
        SheetHost.idle();
        assertEquals("Start at Northgate\n\nTake R to Central", page(steps));
        assertEquals(View.INVISIBLE, steps.prevButton.getVisibility());
        steps.finishButton.performClick();
        SheetHost.idle();
        assertEquals(2, steps.stepPager.getCurrentItem());
    }
}
