package billing;

import java.util.ArrayList;

/**
 * The pricing phases of one subscription offer; the paywalls read the list under several names.
 */
public final class PricingPhases {
    public final ArrayList phaseList;
    public final ArrayList phases;
    public final ArrayList pricingPhaseList;
    public final ArrayList b;

    public PricingPhases(ArrayList list) {
        this.phaseList = list;
        this.phases = list;
        this.pricingPhaseList = list;
        this.b = list;
    }
}
