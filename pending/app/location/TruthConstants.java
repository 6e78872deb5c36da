/*
 * Initializing this class sets INITIAL_STATE to 0 and registers both DependencyFactory2 factories
 * with LoadingOverlay, once.
 */
package app.location;

import overlay.LoadingOverlay;

public abstract class TruthConstants {
   public static final int INITIAL_STATE;

   static {
      INITIAL_STATE = 0;
      LoadingOverlay.register(DependencyFactory2.httpClientFactory);
      LoadingOverlay.register(DependencyFactory2.requestBodyFactory);
   }
}
