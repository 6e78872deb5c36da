/*
 * Receives the place tapped in the search results; the argument is null when the row holds no
 * Locatable.
 */
package app.search;

import app.map.Locatable;

public interface PlaceSelectionListener {
    void onPlaceSelected(Locatable place);
}
