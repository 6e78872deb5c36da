/*
 * Returns one of ApplicationComponent's provided objects, chosen by an id fixed at construction.
 * Each get call reads the matching field, casts the value to its expected type, passes it to
 * AnalyticsLogger.log and returns it. Ids 0 to 14 each name one field. Any other id, negative or
 * above 14, returns the account repository.
 */
package app.di;

import app.account.AuthState;

import app.billing.AccountRepository;
import app.billing.AppInstallTime;
import app.billing.BenefitItem;
import app.billing.BoardViewHolder;
import app.billing.CategoryRepository;
import app.billing.CurrentLocationRequest;
import app.billing.PurchaseErrorHandler;
import app.billing.SessionScope;

import app.cities.LocationDao;

import android.app.Application;

import app.analytics.AnalyticsLogger;

import app.auth.AuthClient;

import app.events.EventHandler;

import app.provider.Provider;

import java.util.concurrent.Executor;

public final class ComponentProvider implements Provider {

	/**
	 * Final, so an instance serves the same field on every get call.
	 */
	public final int id;
	public final ApplicationComponent module;

	public ComponentProvider(ApplicationComponent module, int id) {
		this.id = id;
		this.module = module;
	}

	@Override
	public final Object get() {

		// Each id selects one of the component's providers.
		return switch (this.id) {
			// Each cast is checked at run time. If a provider returns another type, get throws
			// ClassCastException before anything is logged.
			case 0 -> {
				AuthClient authClient = (AuthClient) module.authClientProvider.get();
				AnalyticsLogger.log(authClient);
				yield authClient;
			}
			case 1 -> {
				SessionScope sessionScope = (SessionScope) module.sessionScopeProvider.get();
				AnalyticsLogger.log(sessionScope);
				yield sessionScope;
			}
			case 2 -> {
				// Ids 2 and 11 both yield a LocationDao, from different fields: 2 reads
				// locationDaoProvider and 11 reads taskLocationDaoProvider.
				LocationDao locationDao = (LocationDao) module.locationDaoProvider.get();
				AnalyticsLogger.log(locationDao);
				yield locationDao;
			}
			case 3 -> {
				Application application = (Application) module.applicationProvider.get();
				AnalyticsLogger.log(application);
				yield application;
			}
			case 4 -> {
				// Id 4 gives the secondary executor and id 10 the primary one.
				Executor executor = (Executor) module.secondaryExecutorProvider.get();
				AnalyticsLogger.log(executor);
				yield executor;
			}
			case 5 -> {
				PurchaseErrorHandler handler = (PurchaseErrorHandler) module.purchaseErrorHandlerProvider.get();
				AnalyticsLogger.log(handler);
				yield handler;
			}
			case 6 -> {
				CategoryRepository repository = (CategoryRepository) module.categoryRepositoryProvider.get();
				AnalyticsLogger.log(repository);
				yield repository;
			}
			case 7 -> {
				AuthState authState = (AuthState) module.authStateProvider.get();
				AnalyticsLogger.log(authState);
				yield authState;
			}
			case 8 -> {
				EventHandler eventHandler = (EventHandler) module.eventHandlerProvider.get();
				AnalyticsLogger.log(eventHandler);
				yield eventHandler;
			}
			case 9 -> {
				BoardViewHolder viewHolder = (BoardViewHolder) module.boardViewHolderProvider.get();
				AnalyticsLogger.log(viewHolder);
				yield viewHolder;
			}
			case 10 -> {
				Executor executor = (Executor) module.primaryExecutorProvider.get();
				AnalyticsLogger.log(executor);
				yield executor;
			}
			case 11 -> {
				LocationDao locationDao = (LocationDao) module.taskLocationDaoProvider.get();
				AnalyticsLogger.log(locationDao);
				yield locationDao;
			}
			case 12 -> {
				AppInstallTime installTime = (AppInstallTime) module.appInstallTimeProvider.get();
				AnalyticsLogger.log(installTime);
				yield installTime;
			}
			case 13 -> {
				BenefitItem benefitItem = (BenefitItem) module.benefitItemProvider.get();
				AnalyticsLogger.log(benefitItem);
				yield benefitItem;
			}
			case 14 -> {
				CurrentLocationRequest request = (CurrentLocationRequest) module.currentLocationRequestProvider.get();
				AnalyticsLogger.log(request);
				yield request;
			}
			// Catches every id not matched above. For example, both 15 and -1 return the account
			// repository.
			default -> {
				AccountRepository repository = (AccountRepository) module.accountRepositoryProvider.get();
				AnalyticsLogger.log(repository);
				yield repository;
			}
		};
	}
}
