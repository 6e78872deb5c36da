/*
 * Builds a graph of providers from the module objects passed in and exposes the results as public
 * final fields. Each provider is wrapped by CachedProvider.of. Later providers take earlier ones
 * as constructor inputs, so the statements must keep their order: a field read before it is
 * assigned would still be null. The provider built from the api module feeds the application field
 * and several other providers. ComponentProvider reads these fields by a numeric id.
 */
package app.di;

import app.services.ServiceHolder;

import app.inspector.AdInspectorCallback;

import app.markers.MarkerFactory;

import app.service.ApiModule;
import app.service.TaskCallback;

import app.consent2.AppComponents;

import app.billing.BillingLauncher;
import app.billing.BillingManager;
import app.billing.CurrentLocationRequestFactory;

import app.modules.PurchaseErrorHandler;
import app.modules.TaskModuleProvider;
import app.modules.AuthModuleProvider;
import app.modules.TransitModuleProvider;
import app.modules.MarkerModuleProvider;

import app.logging.Logger2;

import app.city.TransitHelper;

import app.consent2.AppExecutors;

import app.inject.CachedProvider;
import app.inject.ModuleProvider;

import app.provider.Provider;

public final class ApplicationComponent {
	public final Provider applicationProvider;
	public final Provider benefitItemProvider;
	public final Provider eventHandlerProvider;
	public final Provider accountConfigProvider;
	public final Provider accountStoreProvider;
	public final Provider accountRepositoryProvider;
	public final Provider locationDaoProvider;
	public final Provider taskLocationDaoProvider;
	public final Provider appInstallTimeProvider;
	public final Provider authClientProvider;
	public final Provider sessionScopeProvider;
	public final Provider authStateProvider;
	public final PurchaseErrorHandler purchaseErrorHandler;
	public final Provider purchaseErrorHandlerProvider;
	public final Provider boardViewHolderProvider;
	public final Provider currentLocationRequestProvider;
	public final Provider categoryRepositoryProvider;
	public final Provider primaryExecutorProvider;
	public final Provider secondaryExecutorProvider;

	public ApplicationComponent(AdInspectorCallback eventHandlerModule, ServiceHolder accountModule,
								ApiModule api, ServiceHolder useCaseModule, TaskCallback workerModule, AppExecutors scopeModule,
								TransitHelper flightPathModule, AdInspectorCallback wayPointAttributesModule, AppExecutors animationModule,
								AppComponents authenticationModule, MarkerFactory categoryModule) {
		// The api module with selector 2 becomes both the application provider and an input to the
		// benefit, location DAO and three transit providers below.
		Provider mapProvider = CachedProvider.of(new ModuleProvider(api, 2));
		applicationProvider = mapProvider;
		benefitItemProvider = CachedProvider.of(new BillingLauncher(mapProvider, 2));
		Provider localeProvider = CachedProvider.of(new ModuleProvider(eventHandlerModule, 3));
		eventHandlerProvider = CachedProvider.of(new BillingLauncher(eventHandlerModule, localeProvider, 7));
		// Selectors 1, 0 and 2 on the same account module give the config, the store and a third
		// input. All three feed the repository on the next lines, and only the first two are kept
		// in fields.
		accountConfigProvider = CachedProvider.of(new PurchaseErrorHandler(accountModule, 1));
		accountStoreProvider = CachedProvider.of(new PurchaseErrorHandler(accountModule, 0));
		accountRepositoryProvider = CachedProvider.of(new BillingManager(accountConfigProvider, accountStoreProvider, CachedProvider.of(new PurchaseErrorHandler(accountModule, 2)), 1));
		locationDaoProvider = CachedProvider.of(new BillingLauncher(useCaseModule, mapProvider, 6));
		taskLocationDaoProvider = CachedProvider.of(new TaskModuleProvider(workerModule, 0));
		appInstallTimeProvider = CachedProvider.of(new TaskModuleProvider(workerModule, 1));
		authClientProvider = CachedProvider.of(new AuthModuleProvider(authenticationModule, 0));
		sessionScopeProvider = CachedProvider.of(new BillingLauncher(scopeModule, authClientProvider, 4));
		CachedProvider.of(new BillingLauncher(scopeModule, sessionScopeProvider, 3));
		authStateProvider = CachedProvider.of(new AuthModuleProvider(authenticationModule, 1));
		Provider purchaseSourceProvider = CachedProvider.of(new TransitModuleProvider(flightPathModule, mapProvider, 0));
		// Kept unwrapped because the purchase error handler provider and the current location
		// request factory both take this one instance.
		purchaseErrorHandler = new PurchaseErrorHandler(wayPointAttributesModule, 3);
		purchaseErrorHandlerProvider = CachedProvider.of(new BillingManager(purchaseSourceProvider, mapProvider, purchaseErrorHandler, 0));

		// Same flight path module and map provider as the purchase source, told apart only by the
		// trailing selector: 0, 1 or 2.
		Provider boardSourceProvider = CachedProvider.of(new TransitModuleProvider(flightPathModule, mapProvider, 1));
		boardViewHolderProvider = CachedProvider.of(new BillingLauncher(boardSourceProvider, 1));

		CachedProvider.of(Logger2.INSTANCE);
		Provider locationSourceProvider = CachedProvider.of(new TransitModuleProvider(flightPathModule, mapProvider, 2));
		currentLocationRequestProvider = CachedProvider.of(new CurrentLocationRequestFactory(locationSourceProvider, purchaseErrorHandler));

		Provider categorySourceProvider = CachedProvider.of(new MarkerModuleProvider(categoryModule, 0));
		categoryRepositoryProvider = CachedProvider.of(new BillingLauncher(api, categorySourceProvider, 5));
		// Selector 2 gives the primary executor and selector 1 the secondary one, the reverse of
		// their field order.
		primaryExecutorProvider = CachedProvider.of(new MarkerModuleProvider(categoryModule, 2));
		secondaryExecutorProvider = CachedProvider.of(new MarkerModuleProvider(categoryModule, 1));
	}
}
