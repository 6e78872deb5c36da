// Stand-in for Firebase components' container (not served here), under the name the code gives it:
// the components of a type that are registered; none are here.
package binding;

import java.util.Collections;
import java.util.Set;

import components.Qualifier;

public interface LineBinding {
    default <T> Set<T> getAll(Qualifier<T> qualifier) {
        return Collections.emptySet();
    }
}
