package billing;

import java.util.ArrayList;

/**
 * The pricing phases of one subscription offer; the paywalls read the list under several names.
 */
public final class PricingPhases {
    public final ArrayList<v.i_2> phaseList;
    public final ArrayList<v.i_2> phases;
    public final ArrayList<v.i_2> pricingPhaseList;
    public final ArrayList<v.i_2> b;

    /**
     * All four fields are the same list object, so a change made through one shows in all of them.
     */
    public PricingPhases(ArrayList<v.i_2> list) {
        this.phaseList = list;
        this.phases = list;
        this.pricingPhaseList = list;
        this.b = list;
    }
}
