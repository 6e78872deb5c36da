// Stand-in for Firebase components' factory (not served here), under the name the code gives it:
// makes a component from the container of the others.
package components;

import binding.LineBinding;

public interface ComponentCreator {
    Object createComponent(LineBinding container);
}
