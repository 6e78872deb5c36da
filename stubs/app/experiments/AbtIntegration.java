// Stand-in for Firebase In-App Messaging's A/B testing hook (not served here), under the name the
// code gives it: activating an experiment records nothing.
package app.experiments;

import app.abtesting.ExperimentInfo;

import com.google.firebase.abt.AbtException;

import java.util.List;

public class AbtIntegration {
    public final AbTesting abTesting = new AbTesting();

    public static class AbTesting {
        public void prepare() {}

        public void activate(List<ExperimentInfo> experiments) throws AbtException {}
    }
}
