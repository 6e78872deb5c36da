package concurrency;

import app.location.LocationFix;

import kotlinx.coroutines.flow.Flow;

/**
 * Stands in for the geo-truth SDK's stream of location reports: a flow of them.
 */
public interface DepartureDialogView extends Flow<LocationFix> {
}
