/*
 * Hands each Google API client connection failure, as its ConnectionResult, straight to e6_2.a.
 */
package app.ads;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.inmobi.media.e6_2;

public final class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
	@Override
	public final void onConnectionFailed(ConnectionResult connectionResult) {
		e6_2.a(connectionResult);
	}
}
