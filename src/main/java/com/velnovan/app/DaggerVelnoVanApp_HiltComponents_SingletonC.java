/*
 * Wires the application's object graph for dependency injection. A root component creates each
 * shared service lazily and keeps one instance of it. Child components, for retained activity
 * state, activities, fragments, views, view models and services, keep references to their parents
 * and draw values from the root's caches. Each root field is a memoizing provider whose
 * SwitchingProvider maps a numeric id to a construction call and reads other fields only when
 * get() runs, so the assignment order in initialize matters only in that get() must not run before
 * initialize returns. View models are created through a map from class name to an uncached
 * provider, which activities and fragments reach via a shared factory, while injection methods
 * copy cached singletons into the application, the main activity and the location service.
 */
package com.velnovan.app;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.velnovan.app.core.audio.VoiceManager;
import com.velnovan.app.core.auth.TokenAuthenticator;
import com.velnovan.app.core.auth.TokenManager;
import com.velnovan.app.core.copilot.InfamousCopilot;
import com.velnovan.app.core.data.db.AppDatabase;
import com.velnovan.app.core.data.db.dao.DispatchDao;
import com.velnovan.app.core.data.db.dao.OfflineMapDao;
import com.velnovan.app.core.data.db.dao.SpeedCameraDao;
import com.velnovan.app.core.data.location.LocationProvider;
import com.velnovan.app.core.data.map.OfflineMapDownloader;
import com.velnovan.app.core.data.network.api.AnnouncementApi;
import com.velnovan.app.core.data.network.api.AuthApi;
import com.velnovan.app.core.data.network.api.BadgeApi;
import com.velnovan.app.core.data.network.api.DispatchApi;
import com.velnovan.app.core.data.network.api.EventsApi;
import com.velnovan.app.core.data.network.api.HeartbeatApi;
import com.velnovan.app.core.data.network.api.OfflineMapApi;
import com.velnovan.app.core.data.network.api.SquadApi;
import com.velnovan.app.core.data.network.api.UserAdminApi;
import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi;
import com.velnovan.app.core.data.network.api.valhalla.ValhallaApi;
import com.velnovan.app.core.data.network.api.weather.OpenMeteoService;
import com.velnovan.app.core.data.repository.AdminEventApi;
import com.velnovan.app.core.data.repository.AdminEventRepository;
import com.velnovan.app.core.data.repository.AnnouncementRepository;
import com.velnovan.app.core.data.repository.AuthRepository;
import com.velnovan.app.core.data.repository.BadgeRepository;
import com.velnovan.app.core.data.repository.DispatchRepository;
import com.velnovan.app.core.data.repository.EventRepository;
import com.velnovan.app.core.data.repository.EventsRepository;
import com.velnovan.app.core.data.repository.OfflineMapRepository;
import com.velnovan.app.core.data.repository.SettingsRepository;
import com.velnovan.app.core.data.repository.SquadRepository;
import com.velnovan.app.core.data.repository.TrackRepository;
import com.velnovan.app.core.data.repository.UserAdminRepository;
import com.velnovan.app.core.data.repository.ValhallaRepository;
import com.velnovan.app.core.data.repository.WeatherRepository;
import com.velnovan.app.core.data.sensors.SensorProvider;
import com.velnovan.app.core.di.AppModule_ProvideAppDatabaseFactory;
import com.velnovan.app.core.di.AppModule_ProvideDispatchDaoFactory;
import com.velnovan.app.core.di.AppModule_ProvideInfamousCopilotFactory;
import com.velnovan.app.core.di.AppModule_ProvideMapDownloadManagerFactory;
import com.velnovan.app.core.di.AppModule_ProvideOfflineMapDaoFactory;
import com.velnovan.app.core.di.AppModule_ProvideOfflineMapRepositoryFactory;
import com.velnovan.app.core.di.AppModule_ProvideSettingsRepositoryFactory;
import com.velnovan.app.core.di.AppModule_ProvideSpeedCameraDaoFactory;
import com.velnovan.app.core.di.AppModule_ProvideTokenManagerFactory;
import com.velnovan.app.core.di.AppModule_ProvideTrackRepositoryFactory;
import com.velnovan.app.core.di.AppModule_ProvideVoiceManagerFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAdminEventApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAnnouncementApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAuthApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAuthRetrofitFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAuthenticatedOkHttpClientFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideAuthenticatedRetrofitFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideBadgeApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideBasicOkHttpClientFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideDispatchApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideEventsApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideGeocodingApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideHeartbeatApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideOfflineMapApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvidePrivateAuthApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideSquadApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideTokenAuthenticatorFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideUserAdminApiFactory;
import com.velnovan.app.core.di.NetworkModule_ProvideValhallaApiFactory;
import com.velnovan.app.core.location.LocationService;
import com.velnovan.app.core.location.LocationService_MembersInjector;
import com.velnovan.app.core.location.LocationStateHolder;
import com.velnovan.app.core.location.SpeedCameraAlertEngine;
import com.velnovan.app.core.map.MapDownloadManager;
import com.velnovan.app.core.navigation.NavigationManager;
import com.velnovan.app.core.util.ImageCacheManager;
import com.velnovan.app.core.util.RouteWeatherProcessor;
import com.velnovan.app.di.WeatherModule_ProvideOpenMeteoServiceFactory;
import com.velnovan.app.ui.screens.EventNavigatorViewModel;
import com.velnovan.app.ui.screens.EventNavigatorViewModel_HiltModules;
import com.velnovan.app.ui.screens.EventsViewModel;
import com.velnovan.app.ui.screens.EventsViewModel_HiltModules;
import com.velnovan.app.ui.screens.HomeViewModel;
import com.velnovan.app.ui.screens.HomeViewModel_HiltModules;
import com.velnovan.app.ui.screens.MapViewModel;
import com.velnovan.app.ui.screens.MapViewModel_HiltModules;
import com.velnovan.app.ui.screens.RideViewModel;
import com.velnovan.app.ui.screens.RideViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.AdminEventViewModel;
import com.velnovan.app.ui.screens.admin.AdminEventViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel;
import com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.users.UserManagementViewModel;
import com.velnovan.app.ui.screens.admin.users.UserManagementViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.EmailVerificationViewModel;
import com.velnovan.app.ui.screens.auth.EmailVerificationViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.LoginViewModel;
import com.velnovan.app.ui.screens.auth.LoginViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.PasswordResetViewModel;
import com.velnovan.app.ui.screens.auth.PasswordResetViewModel_HiltModules;
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel;
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel_HiltModules;
import com.velnovan.app.ui.screens.offline.MapLabViewModel;
import com.velnovan.app.ui.screens.offline.MapLabViewModel_HiltModules;
import com.velnovan.app.ui.screens.profile.ProfileViewModel;
import com.velnovan.app.ui.screens.profile.ProfileViewModel_HiltModules;
import com.velnovan.app.ui.screens.roadbook.RoadbookViewModel;
import com.velnovan.app.ui.screens.roadbook.RoadbookViewModel_HiltModules;
import com.velnovan.app.ui.screens.weather.WeatherViewModel;
import com.velnovan.app.ui.screens.weather.WeatherViewModel_HiltModules;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Exposes only the static builder() entry point. Every component and builder is a private nested
 * class, so outside code reaches the graph only through the builder and the component types it
 * returns.
 */
public final class DaggerVelnoVanApp_HiltComponents_SingletonC {
  /**
   * Not instantiable; the class serves only as a holder for builder() and the nested types.
   */
  private DaggerVelnoVanApp_HiltComponents_SingletonC() {
  }

  /**
   * Returns a new builder on each call. A builder holds no graph state until build() creates a
   * root component.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one required module. Each build() call creates an independent root with its own
   * caches, so two roots built from one builder would hand out two different SettingsRepository,
   * AppDatabase and TokenManager instances; the application must keep and reuse a single root.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * A null argument fails here with a NullPointerException, so a missing module shows up at
     * wiring time rather than at the first lookup of a Context-based binding.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    public VelnoVanApp_HiltComponents.SingletonC build() {
      // Throws IllegalStateException if applicationContextModule was never set. The module is the
      // only source of the Context and Application that every context-dependent binding below
      // receives.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Root component. It owns one memoizing provider per shared binding and answers the entry
   * points, the application injection and the child builder calls. Child components keep a
   * reference to this instance and read its provider fields directly, so they share its caches
   * rather than holding their own.
   */
  private static final class SingletonCImpl extends VelnoVanApp_HiltComponents.SingletonC {
    /**
     * Read by SwitchingProvider at get() time to obtain a Context for singleton ids 0, 1, 2, 8,
     * 13, 16, 28, 29, 33 and 39. The view model providers also read it, for a Context (cases 6 and
     * 8) or an Application (cases 9 and 12).
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * A self reference passed to every provider and child builder, so each of them reads this
     * component's fields and never builds a separate graph.
     */
    private final SingletonCImpl singletonCImpl = this;

    private Provider<SettingsRepository> provideSettingsRepositoryProvider;

    private Provider<MapDownloadManager> provideMapDownloadManagerProvider;

    private Provider<VoiceManager> provideVoiceManagerProvider;

    /**
     * Shared state object handed to VoiceManager, SquadRepository, SpeedCameraAlertEngine, the
     * Home, Ride and Roadbook view models and the location service. All of them see the one
     * instance built by case 3.
     */
    private Provider<LocationStateHolder> locationStateHolderProvider;

    /**
     * One TokenManager serves the application, the authenticated client (id 7), the authenticator
     * (id 9), AuthRepository, ImageCacheManager and RideViewModel, so a token stored through any
     * of them is visible to the rest.
     */
    private Provider<TokenManager> provideTokenManagerProvider;

    /**
     * Client built with no arguments (id 11). It backs only the auth Retrofit (id 10), which keeps
     * the authenticator off the authenticated client.
     */
    private Provider<OkHttpClient> provideBasicOkHttpClientProvider;

    /**
     * Retrofit over the basic client. It feeds the token authenticator and the AuthApi of id 24.
     */
    private Provider<Retrofit> provideAuthRetrofitProvider;

    private Provider<TokenAuthenticator> provideTokenAuthenticatorProvider;

    /**
     * Client built from TokenManager and TokenAuthenticator (id 7). It is the only input of the
     * authenticated Retrofit.
     */
    private Provider<OkHttpClient> provideAuthenticatedOkHttpClientProvider;

    /**
     * Retrofit over the authenticated client. Eleven APIs are created from it: SquadApi, BadgeApi,
     * AdminEventApi, AnnouncementApi, DispatchApi, the AuthApi of id 25, EventsApi, OfflineMapApi,
     * ValhallaApi, HeartbeatApi and UserAdminApi.
     */
    private Provider<Retrofit> provideAuthenticatedRetrofitProvider;

    private Provider<SquadApi> provideSquadApiProvider;

    private Provider<SquadRepository> squadRepositoryProvider;

    /**
     * A single database instance. SpeedCameraDao, DispatchDao, OfflineMapDao and TrackRepository
     * are all derived from it, so they work against the same database object.
     */
    private Provider<AppDatabase> provideAppDatabaseProvider;

    private Provider<SpeedCameraDao> provideSpeedCameraDaoProvider;

    private Provider<BadgeApi> provideBadgeApiProvider;

    private Provider<BadgeRepository> badgeRepositoryProvider;

    private Provider<InfamousCopilot> provideInfamousCopilotProvider;

    private Provider<AdminEventApi> provideAdminEventApiProvider;

    private Provider<AdminEventRepository> adminEventRepositoryProvider;

    private Provider<AnnouncementApi> provideAnnouncementApiProvider;

    private Provider<DispatchApi> provideDispatchApiProvider;

    private Provider<DispatchDao> provideDispatchDaoProvider;

    private Provider<DispatchRepository> dispatchRepositoryProvider;

    /**
     * First of two AuthApi bindings that share a type and differ only by field: this one comes
     * from the basic auth Retrofit (id 24).
     */
    private Provider<AuthApi> provideAuthApiProvider;

    /**
     * Second AuthApi, created from the authenticated Retrofit (id 25). AuthRepository takes it as
     * its second constructor argument, after the basic one.
     */
    private Provider<AuthApi> providePrivateAuthApiProvider;

    private Provider<AuthRepository> authRepositoryProvider;

    private Provider<EventsApi> provideEventsApiProvider;

    /**
     * EventRepository (id 26) is built from EventsApi plus BadgeRepository. Do not confuse it with
     * EventsRepository below, which takes only EventsApi.
     */
    private Provider<EventRepository> eventRepositoryProvider;

    /**
     * Shared by the EventNavigator, Events, Map, Ride and Weather view models and by the location
     * service.
     */
    private Provider<LocationProvider> locationProvider;

    private Provider<SensorProvider> sensorProvider;

    private Provider<EventsRepository> eventsRepositoryProvider;

    private Provider<OfflineMapDao> provideOfflineMapDaoProvider;

    private Provider<OfflineMapRepository> provideOfflineMapRepositoryProvider;

    private Provider<OfflineMapApi> provideOfflineMapApiProvider;

    private Provider<OfflineMapDownloader> offlineMapDownloaderProvider;

    private Provider<ValhallaApi> provideValhallaApiProvider;

    private Provider<ValhallaRepository> valhallaRepositoryProvider;

    private Provider<HeartbeatApi> provideHeartbeatApiProvider;

    private Provider<TrackRepository> provideTrackRepositoryProvider;

    private Provider<ImageCacheManager> imageCacheManagerProvider;

    private Provider<GeocodingApi> provideGeocodingApiProvider;

    /**
     * Built with no arguments (id 42), so it goes through neither the basic nor the authenticated
     * Retrofit defined here.
     */
    private Provider<OpenMeteoService> provideOpenMeteoServiceProvider;

    private Provider<WeatherRepository> weatherRepositoryProvider;

    private Provider<NavigationManager> navigationManagerProvider;

    private Provider<RouteWeatherProcessor> routeWeatherProcessorProvider;

    private Provider<UserAdminApi> provideUserAdminApiProvider;

    /**
     * Read only by the location service injection. Its first get() pulls in the speed camera DAO,
     * the voice manager, the shared location state and the navigation manager.
     */
    private Provider<SpeedCameraAlertEngine> speedCameraAlertEngineProvider;

    /**
     * The module field is set before initialize. Every Context-based case reads it through
     * singletonCImpl at get() time, so it must already hold a value whenever a provider is first
     * asked.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);

    }

    /**
     * Wraps each SwitchingProvider in DoubleCheck, whose first get() builds the value and whose
     * later calls return that same object, which gives singleton behaviour. Ids do not follow the
     * order of the fields, so match each field to its case by id when editing. Swapping two ids of
     * the same type, for example 6 and 10 (both Retrofit), would still compile but would hand the
     * authenticated client to the authenticator path and the basic client to every API.
     */
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      // Ids run from 0 to 46, which is 47 cases, one for each field assigned here.
      this.provideSettingsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(singletonCImpl, 0));
      this.provideMapDownloadManagerProvider = DoubleCheck.provider(new SwitchingProvider<MapDownloadManager>(singletonCImpl, 1));
      this.provideVoiceManagerProvider = DoubleCheck.provider(new SwitchingProvider<VoiceManager>(singletonCImpl, 2));
      this.locationStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<LocationStateHolder>(singletonCImpl, 3));
      // Assigned before provideSquadApiProvider further down. That order does no harm, because
      // case 4 reads the SquadApi field only when squadRepositoryProvider.get() first runs, which
      // is after initialize has finished.
      this.squadRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SquadRepository>(singletonCImpl, 4));
      this.provideTokenManagerProvider = DoubleCheck.provider(new SwitchingProvider<TokenManager>(singletonCImpl, 8));
      this.provideBasicOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 11));
      // The Retrofit for id 10 and the authenticator for id 9 are set between ids 11 and 7.
      // Positions here have no effect on construction order, which comes only from the chain of
      // get() calls.
      this.provideAuthRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 10));
      this.provideTokenAuthenticatorProvider = DoubleCheck.provider(new SwitchingProvider<TokenAuthenticator>(singletonCImpl, 9));
      this.provideAuthenticatedOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(singletonCImpl, 7));
      this.provideAuthenticatedRetrofitProvider = DoubleCheck.provider(new SwitchingProvider<Retrofit>(singletonCImpl, 6));
      this.provideSquadApiProvider = DoubleCheck.provider(new SwitchingProvider<SquadApi>(singletonCImpl, 5));
      this.provideSpeedCameraDaoProvider = DoubleCheck.provider(new SwitchingProvider<SpeedCameraDao>(singletonCImpl, 12));
      this.provideAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 13));
      this.provideBadgeApiProvider = DoubleCheck.provider(new SwitchingProvider<BadgeApi>(singletonCImpl, 15));
      this.badgeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BadgeRepository>(singletonCImpl, 14));
      this.provideInfamousCopilotProvider = DoubleCheck.provider(new SwitchingProvider<InfamousCopilot>(singletonCImpl, 16));
      this.provideAdminEventApiProvider = DoubleCheck.provider(new SwitchingProvider<AdminEventApi>(singletonCImpl, 18));
      this.adminEventRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AdminEventRepository>(singletonCImpl, 17));
      this.provideAnnouncementApiProvider = DoubleCheck.provider(new SwitchingProvider<AnnouncementApi>(singletonCImpl, 19));
      this.provideDispatchApiProvider = DoubleCheck.provider(new SwitchingProvider<DispatchApi>(singletonCImpl, 21));
      this.provideDispatchDaoProvider = DoubleCheck.provider(new SwitchingProvider<DispatchDao>(singletonCImpl, 22));
      this.dispatchRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DispatchRepository>(singletonCImpl, 20));
      this.provideAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 24));
      this.providePrivateAuthApiProvider = DoubleCheck.provider(new SwitchingProvider<AuthApi>(singletonCImpl, 25));
      this.authRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AuthRepository>(singletonCImpl, 23));
      this.provideEventsApiProvider = DoubleCheck.provider(new SwitchingProvider<EventsApi>(singletonCImpl, 27));
      this.eventRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EventRepository>(singletonCImpl, 26));
      this.locationProvider = DoubleCheck.provider(new SwitchingProvider<LocationProvider>(singletonCImpl, 28));
      this.sensorProvider = DoubleCheck.provider(new SwitchingProvider<SensorProvider>(singletonCImpl, 29));
      this.eventsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<EventsRepository>(singletonCImpl, 30));
      this.provideOfflineMapDaoProvider = DoubleCheck.provider(new SwitchingProvider<OfflineMapDao>(singletonCImpl, 32));
      this.provideOfflineMapRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<OfflineMapRepository>(singletonCImpl, 31));
      this.provideOfflineMapApiProvider = DoubleCheck.provider(new SwitchingProvider<OfflineMapApi>(singletonCImpl, 34));
      this.offlineMapDownloaderProvider = DoubleCheck.provider(new SwitchingProvider<OfflineMapDownloader>(singletonCImpl, 33));
      this.provideValhallaApiProvider = DoubleCheck.provider(new SwitchingProvider<ValhallaApi>(singletonCImpl, 36));
      this.valhallaRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ValhallaRepository>(singletonCImpl, 35));
      this.provideHeartbeatApiProvider = DoubleCheck.provider(new SwitchingProvider<HeartbeatApi>(singletonCImpl, 37));
      this.provideTrackRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<TrackRepository>(singletonCImpl, 38));
      this.imageCacheManagerProvider = DoubleCheck.provider(new SwitchingProvider<ImageCacheManager>(singletonCImpl, 39));
      this.provideGeocodingApiProvider = DoubleCheck.provider(new SwitchingProvider<GeocodingApi>(singletonCImpl, 40));
      this.provideOpenMeteoServiceProvider = DoubleCheck.provider(new SwitchingProvider<OpenMeteoService>(singletonCImpl, 42));
      this.weatherRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<WeatherRepository>(singletonCImpl, 41));
      this.navigationManagerProvider = DoubleCheck.provider(new SwitchingProvider<NavigationManager>(singletonCImpl, 43));
      this.routeWeatherProcessorProvider = DoubleCheck.provider(new SwitchingProvider<RouteWeatherProcessor>(singletonCImpl, 44));
      this.provideUserAdminApiProvider = DoubleCheck.provider(new SwitchingProvider<UserAdminApi>(singletonCImpl, 45));
      this.speedCameraAlertEngineProvider = DoubleCheck.provider(new SwitchingProvider<SpeedCameraAlertEngine>(singletonCImpl, 46));
    }

    /**
     * Each entry point returns the cached instance, the same object that view models and the
     * service receive. Whichever path asks first triggers construction.
     */
    @Override
    public SettingsRepository settingsRepository() {
      return provideSettingsRepositoryProvider.get();
    }

    @Override
    public MapDownloadManager mapDownloadManager() {
      return provideMapDownloadManagerProvider.get();
    }

    /**
     * The first call also builds SettingsRepository and LocationStateHolder if they are not cached
     * yet, since case 2 needs both.
     */
    @Override
    public VoiceManager voiceManager() {
      return provideVoiceManagerProvider.get();
    }

    /**
     * The first call builds the whole authenticated network chain: SquadApi, authenticated
     * Retrofit, authenticated client, TokenManager, TokenAuthenticator, auth Retrofit and basic
     * client. That is seven objects besides the repository and the shared location state.
     */
    @Override
    public SquadRepository squadRepository() {
      return squadRepositoryProvider.get();
    }

    /**
     * The first call also builds BadgeApi and, unless something else already did, the
     * authenticated Retrofit chain it depends on.
     */
    @Override
    public BadgeRepository badgeRepository() {
      return badgeRepositoryProvider.get();
    }

    @Override
    public LocationStateHolder locationStateHolder() {
      return locationStateHolderProvider.get();
    }

    /**
     * Returns the same database that the DAOs and TrackRepository came from, so direct queries and
     * DAO queries act on one instance.
     */
    @Override
    public AppDatabase appDatabase() {
      return provideAppDatabaseProvider.get();
    }

    /**
     * The same copilot instance is injected into MainActivity and LocationService. The first call
     * also builds VoiceManager and SettingsRepository.
     */
    @Override
    public InfamousCopilot infamousCopilot() {
      return provideInfamousCopilotProvider.get();
    }

    /**
     * Injection delegates to injectVelnoVanApp2, which builds TokenManager and, through
     * SpeedCameraDao, the AppDatabase.
     */
    @Override
    public void injectVelnoVanApp(VelnoVanApp velnoVanApp) {
      injectVelnoVanApp2(velnoVanApp);
    }

    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      // An immutable empty set: no binding contributes a value, so callers find neither true nor
      // false.
      return Collections.<Boolean>emptySet();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      // A new builder on each call, tied to this root. The caller must supply a
      // SavedStateHandleHolder before build().
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      // A new service builder on each call. A Service must be set before build().
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Returns its argument unchanged. Both values are the root's cached singletons, so a later
     * appDatabase() call returns the database opened while the DAO was fetched here.
     */
    private VelnoVanApp injectVelnoVanApp2(VelnoVanApp instance) {
      VelnoVanApp_MembersInjector.injectTokenManager(instance, provideTokenManagerProvider.get());
      VelnoVanApp_MembersInjector.injectSpeedCameraDao(instance, provideSpeedCameraDaoProvider.get());
      return instance;
    }

    /**
     * One class stands in for every singleton factory, with the id choosing which binding get()
     * constructs. It has no cache of its own, since caching comes from the DoubleCheck wrapper
     * applied in initialize, so calling get() on an unwrapped instance would build a new object
     * every time.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Fixed at construction. A value outside 0 to 46 reaches the default branch and throws
       * AssertionError on get().
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Dependencies come through the root's wrapped fields and never from another case
        // directly, so each shared dependency is built at most once. Example: id 5 calls the
        // authenticated Retrofit field, whose first get() runs id 6. That runs id 7, which runs id
        // 8 and then id 9, and id 9 runs id 10, which runs id 11.
        switch (id) {
          case 0: // com.velnovan.app.core.data.repository.SettingsRepository 
          // Gets the Context from the module on each construction; the result is then cached by
          // the DoubleCheck wrapper.
          return (T) AppModule_ProvideSettingsRepositoryFactory.provideSettingsRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 1: // com.velnovan.app.core.map.MapDownloadManager 
          return (T) AppModule_ProvideMapDownloadManagerFactory.provideMapDownloadManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 2: // com.velnovan.app.core.audio.VoiceManager 
          // VoiceManager gets SettingsRepository (id 0) and LocationStateHolder (id 3) through
          // their cached fields, so it shares them with NavigationManager, the view models and the
          // service.
          return (T) AppModule_ProvideVoiceManagerFactory.provideVoiceManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.locationStateHolderProvider.get());

          case 3: // com.velnovan.app.core.location.LocationStateHolder 
          // A plain constructor with no dependencies.
          return (T) new LocationStateHolder();

          case 4: // com.velnovan.app.core.data.repository.SquadRepository 
          // Combines the authenticated SquadApi with the shared location state. The first
          // construction therefore also builds the authenticated network chain.
          return (T) new SquadRepository(singletonCImpl.provideSquadApiProvider.get(), singletonCImpl.locationStateHolderProvider.get());

          case 5: // com.velnovan.app.core.data.network.api.SquadApi 
          return (T) NetworkModule_ProvideSquadApiFactory.provideSquadApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 6: // retrofit2.Retrofit 
          // Depends only on the authenticated client, so any API built from this Retrofit sends
          // its calls through that client.
          return (T) NetworkModule_ProvideAuthenticatedRetrofitFactory.provideAuthenticatedRetrofit(singletonCImpl.provideAuthenticatedOkHttpClientProvider.get());

          case 7: // okhttp3.OkHttpClient 
          // Pulls TokenManager (id 8) and TokenAuthenticator (id 9). The authenticator needs only
          // TokenManager and the auth Retrofit, so building it never asks for this client again
          // and no cycle arises.
          return (T) NetworkModule_ProvideAuthenticatedOkHttpClientFactory.provideAuthenticatedOkHttpClient(singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideTokenAuthenticatorProvider.get());

          case 8: // com.velnovan.app.core.auth.TokenManager 
          return (T) AppModule_ProvideTokenManagerFactory.provideTokenManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.velnovan.app.core.auth.TokenAuthenticator 
          // Built on the auth Retrofit, whose client is the basic one from id 11 and not the
          // authenticated one from id 7.
          return (T) NetworkModule_ProvideTokenAuthenticatorFactory.provideTokenAuthenticator(singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.provideAuthRetrofitProvider.get());

          case 10: // retrofit2.Retrofit 
          return (T) NetworkModule_ProvideAuthRetrofitFactory.provideAuthRetrofit(singletonCImpl.provideBasicOkHttpClientProvider.get());

          case 11: // okhttp3.OkHttpClient 
          // Takes no inputs; this is the base of the unauthenticated chain.
          return (T) NetworkModule_ProvideBasicOkHttpClientFactory.provideBasicOkHttpClient();

          case 12: // com.velnovan.app.core.data.db.dao.SpeedCameraDao 
          // Asking for the DAO forces the database to be built first through id 13, if nothing
          // else has done so.
          return (T) AppModule_ProvideSpeedCameraDaoFactory.provideSpeedCameraDao(singletonCImpl.provideAppDatabaseProvider.get());

          case 13: // com.velnovan.app.core.data.db.AppDatabase 
          // Built from the application Context alone. Every DAO and TrackRepository then reuses
          // this single instance.
          return (T) AppModule_ProvideAppDatabaseFactory.provideAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.velnovan.app.core.data.repository.BadgeRepository 
          // The repository holds only BadgeApi, so its first construction pulls in the
          // authenticated chain through id 15.
          return (T) new BadgeRepository(singletonCImpl.provideBadgeApiProvider.get());

          case 15: // com.velnovan.app.core.data.network.api.BadgeApi 
          return (T) NetworkModule_ProvideBadgeApiFactory.provideBadgeApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 16: // com.velnovan.app.core.copilot.InfamousCopilot 
          // The copilot receives the cached VoiceManager and SettingsRepository. Its first
          // construction can therefore build LocationStateHolder too, through VoiceManager's
          // dependencies.
          return (T) AppModule_ProvideInfamousCopilotFactory.provideInfamousCopilot(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideVoiceManagerProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get());

          case 17: // com.velnovan.app.core.data.repository.AdminEventRepository 
          return (T) new AdminEventRepository(singletonCImpl.provideAdminEventApiProvider.get());

          case 18: // com.velnovan.app.core.data.repository.AdminEventApi 
          // This API type is declared in the repository package but is created from the
          // authenticated Retrofit like the other APIs.
          return (T) NetworkModule_ProvideAdminEventApiFactory.provideAdminEventApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 19: // com.velnovan.app.core.data.network.api.AnnouncementApi 
          return (T) NetworkModule_ProvideAnnouncementApiFactory.provideAnnouncementApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 20: // com.velnovan.app.core.data.repository.DispatchRepository 
          // Combines DispatchApi on the network side with DispatchDao on the database side, so the
          // first use builds both the authenticated chain and the AppDatabase.
          return (T) new DispatchRepository(singletonCImpl.provideDispatchApiProvider.get(), singletonCImpl.provideDispatchDaoProvider.get());

          case 21: // com.velnovan.app.core.data.network.api.DispatchApi 
          return (T) NetworkModule_ProvideDispatchApiFactory.provideDispatchApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 22: // com.velnovan.app.core.data.db.dao.DispatchDao 
          return (T) AppModule_ProvideDispatchDaoFactory.provideDispatchDao(singletonCImpl.provideAppDatabaseProvider.get());

          case 23: // com.velnovan.app.core.data.repository.AuthRepository 
          // Constructor order is public AuthApi, private AuthApi, TokenManager. Both APIs have the
          // same type, so exchanging the two fields would still compile.
          return (T) new AuthRepository(singletonCImpl.provideAuthApiProvider.get(), singletonCImpl.providePrivateAuthApiProvider.get(), singletonCImpl.provideTokenManagerProvider.get());

          case 24: // com.velnovan.app.core.data.network.api.AuthApi 
          // Id 24 uses the auth Retrofit, so its calls go through the basic client without the
          // token authenticator.
          return (T) NetworkModule_ProvideAuthApiFactory.provideAuthApi(singletonCImpl.provideAuthRetrofitProvider.get());

          case 25: // com.velnovan.app.core.data.network.api.AuthApi 
          // Id 25 uses the authenticated Retrofit, so its calls carry the authenticated client's
          // behaviour.
          return (T) NetworkModule_ProvidePrivateAuthApiFactory.providePrivateAuthApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 26: // com.velnovan.app.core.data.repository.EventRepository 
          // Depends on BadgeRepository, so building an EventRepository also builds BadgeApi if it
          // is not cached.
          return (T) new EventRepository(singletonCImpl.provideEventsApiProvider.get(), singletonCImpl.badgeRepositoryProvider.get());

          case 27: // com.velnovan.app.core.data.network.api.EventsApi 
          return (T) NetworkModule_ProvideEventsApiFactory.provideEventsApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 28: // com.velnovan.app.core.data.location.LocationProvider 
          // Constructed directly from Context. Every consumer listed for this field gets the same
          // instance.
          return (T) new LocationProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 29: // com.velnovan.app.core.data.sensors.SensorProvider 
          // Constructed directly from Context and shared in the same way as LocationProvider.
          return (T) new SensorProvider(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 30: // com.velnovan.app.core.data.repository.EventsRepository 
          // Shares the cached EventsApi (id 27) with EventRepository, so both repositories talk
          // through one API object.
          return (T) new EventsRepository(singletonCImpl.provideEventsApiProvider.get());

          case 31: // com.velnovan.app.core.data.repository.OfflineMapRepository 
          // Built from OfflineMapDao, which in turn forces the shared database into existence.
          return (T) AppModule_ProvideOfflineMapRepositoryFactory.provideOfflineMapRepository(singletonCImpl.provideOfflineMapDaoProvider.get());

          case 32: // com.velnovan.app.core.data.db.dao.OfflineMapDao 
          return (T) AppModule_ProvideOfflineMapDaoFactory.provideOfflineMapDao(singletonCImpl.provideAppDatabaseProvider.get());

          case 33: // com.velnovan.app.core.data.map.OfflineMapDownloader 
          // Takes OfflineMapApi first and Context second. The same downloader reaches
          // MapLabViewModel and RideViewModel.
          return (T) new OfflineMapDownloader(singletonCImpl.provideOfflineMapApiProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 34: // com.velnovan.app.core.data.network.api.OfflineMapApi 
          return (T) NetworkModule_ProvideOfflineMapApiFactory.provideOfflineMapApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 35: // com.velnovan.app.core.data.repository.ValhallaRepository 
          // Wraps ValhallaApi. The one instance serves the Map and Ride view models and the
          // location service.
          return (T) new ValhallaRepository(singletonCImpl.provideValhallaApiProvider.get());

          case 36: // com.velnovan.app.core.data.network.api.valhalla.ValhallaApi 
          return (T) NetworkModule_ProvideValhallaApiFactory.provideValhallaApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 37: // com.velnovan.app.core.data.network.api.HeartbeatApi 
          // Created from the authenticated Retrofit and handed straight to MapViewModel, with no
          // repository in between.
          return (T) NetworkModule_ProvideHeartbeatApiFactory.provideHeartbeatApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 38: // com.velnovan.app.core.data.repository.TrackRepository 
          // Created straight from the database, with no DAO field in between.
          return (T) AppModule_ProvideTrackRepositoryFactory.provideTrackRepository(singletonCImpl.provideAppDatabaseProvider.get());

          case 39: // com.velnovan.app.core.util.ImageCacheManager 
          // Needs the Context and the shared TokenManager, so the first construction can create
          // TokenManager as well.
          return (T) new ImageCacheManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.provideTokenManagerProvider.get());

          case 40: // com.velnovan.app.core.data.network.api.geocoding.GeocodingApi 
          // Built with no arguments, so it goes through neither shared Retrofit nor either OkHttp
          // client defined here.
          return (T) NetworkModule_ProvideGeocodingApiFactory.provideGeocodingApi();

          case 41: // com.velnovan.app.core.data.repository.WeatherRepository 
          // Wraps OpenMeteoService. The Ride and Weather view models and RouteWeatherProcessor all
          // receive this one instance.
          return (T) new WeatherRepository(singletonCImpl.provideOpenMeteoServiceProvider.get());

          case 42: // com.velnovan.app.core.data.network.api.weather.OpenMeteoService 
          return (T) WeatherModule_ProvideOpenMeteoServiceFactory.provideOpenMeteoService();

          case 43: // com.velnovan.app.core.navigation.NavigationManager 
          // Shares VoiceManager and SettingsRepository with every other consumer. RideViewModel,
          // the location service and SpeedCameraAlertEngine all see this one NavigationManager.
          return (T) new NavigationManager(singletonCImpl.provideVoiceManagerProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get());

          case 44: // com.velnovan.app.core.util.RouteWeatherProcessor 
          // Holds the shared WeatherRepository, the same one RideViewModel receives directly.
          return (T) new RouteWeatherProcessor(singletonCImpl.weatherRepositoryProvider.get());

          case 45: // com.velnovan.app.core.data.network.api.UserAdminApi 
          // The API is cached here as a singleton, but UserAdminRepository wrapping it is rebuilt
          // per view model component.
          return (T) NetworkModule_ProvideUserAdminApiFactory.provideUserAdminApi(singletonCImpl.provideAuthenticatedRetrofitProvider.get());

          case 46: // com.velnovan.app.core.location.SpeedCameraAlertEngine 
          // The deepest chain in the graph. With nothing cached, the first get() creates seven
          // objects in total: AppDatabase, SpeedCameraDao, SettingsRepository,
          // LocationStateHolder, VoiceManager, NavigationManager and finally the engine.
          return (T) new SpeedCameraAlertEngine(singletonCImpl.provideSpeedCameraDaoProvider.get(), singletonCImpl.provideVoiceManagerProvider.get(), singletonCImpl.locationStateHolderProvider.get(), singletonCImpl.navigationManagerProvider.get());

          // Reached only by an id with no case. It fails fast instead of returning null.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the retained activity component. It keeps the root reference and requires a
   * SavedStateHandleHolder before build().
   */
  private static final class ActivityRetainedCBuilder implements VelnoVanApp_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // A null holder fails at once with a NullPointerException.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if the holder was never set.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Holds one cached ActivityRetainedLifecycle per instance. The activity builder and the view
   * model builders receive this instance, so they share the same retained scope.
   */
  private static final class ActivityRetainedCImpl extends VelnoVanApp_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The lifecycle is wrapped in DoubleCheck at this component's level. Each retained component
      // therefore gets its own lifecycle object, not one shared across the app.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      // A new activity builder on each call, tied to this retained component and the root.
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Repeated calls on one retained component return the same lifecycle object.
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same dispatch scheme as the root's provider, with a single id, 0.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Built with no inputs, then cached by the wrapper set up in initialize.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Builder for the activity component. An Activity must be set before build().
   */
  private static final class ActivityCBuilder implements VelnoVanApp_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      // A null activity fails at once with a NullPointerException.
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ActivityC build() {
      // Throws IllegalStateException if no activity was set.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Activity-level component with no cached bindings of its own. It serves requests from the
   * root's fields or by creating new child builders.
   */
  private static final class ActivityCImpl extends VelnoVanApp_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      // Forwards to the helper, which fills MainActivity's fields.
      injectMainActivity2(mainActivity);
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Pairs the key map with a new ViewModelCBuilder bound to this activity's retained
      // component. Each call rebuilds both the map and the builder.
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      // Lists the 16 view model classes by name, each paired with the Boolean from its KeyModule.
      // LazyClassKeyMap turns the names into class keys on lookup, and the builder is sized for
      // exactly 16 entries. This list, getHiltViewModelMap and the view model switch must hold the
      // same names.
      return LazyClassKeyMap.<Boolean>of(MapBuilder.<String, Boolean>newMapBuilder(16).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_AdminEventViewModel, AdminEventViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel, AnnouncementManagerViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_dispatches_DispatchesViewModel, DispatchesViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_EmailVerificationViewModel, EmailVerificationViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_EventNavigatorViewModel, EventNavigatorViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_EventsViewModel, EventsViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_HomeViewModel, HomeViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_LoginViewModel, LoginViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_offline_MapLabViewModel, MapLabViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_MapViewModel, MapViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_PasswordResetViewModel, PasswordResetViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_profile_ProfileViewModel, ProfileViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_RideViewModel, RideViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_roadbook_RoadbookViewModel, RoadbookViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_users_UserManagementViewModel, UserManagementViewModel_HiltModules.KeyModule.provide()).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_weather_WeatherViewModel, WeatherViewModel_HiltModules.KeyModule.provide()).build());
    }

    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      // A new builder on each call, so every view model component gets its own providers.
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      // A new fragment builder carrying this activity component as the fragment's parent.
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      // A new view builder tied to this activity component.
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    private MainActivity injectMainActivity2(MainActivity instance) {
      // MainActivity receives the root's cached copilot, the same object that the
      // infamousCopilot() entry point and LocationService see.
      MainActivity_MembersInjector.injectInfamousCopilot(instance, singletonCImpl.provideInfamousCopilotProvider.get());
      return instance;
    }

    // Class names used as lazy map keys; the typed fields keep the view model classes referenced.
    private static final class LazyClassKeyProvider {
      /**
       * Each string must match the fully qualified class name exactly, since the map resolves
       * classes from these names.
       */
      static String com_velnovan_app_ui_screens_auth_EmailVerificationViewModel = "com.velnovan.app.ui.screens.auth.EmailVerificationViewModel";

      static String com_velnovan_app_ui_screens_EventNavigatorViewModel = "com.velnovan.app.ui.screens.EventNavigatorViewModel";

      static String com_velnovan_app_ui_screens_weather_WeatherViewModel = "com.velnovan.app.ui.screens.weather.WeatherViewModel";

      static String com_velnovan_app_ui_screens_HomeViewModel = "com.velnovan.app.ui.screens.HomeViewModel";

      static String com_velnovan_app_ui_screens_offline_MapLabViewModel = "com.velnovan.app.ui.screens.offline.MapLabViewModel";

      static String com_velnovan_app_ui_screens_roadbook_RoadbookViewModel = "com.velnovan.app.ui.screens.roadbook.RoadbookViewModel";

      static String com_velnovan_app_ui_screens_admin_AdminEventViewModel = "com.velnovan.app.ui.screens.admin.AdminEventViewModel";

      static String com_velnovan_app_ui_screens_profile_ProfileViewModel = "com.velnovan.app.ui.screens.profile.ProfileViewModel";

      static String com_velnovan_app_ui_screens_MapViewModel = "com.velnovan.app.ui.screens.MapViewModel";

      static String com_velnovan_app_ui_screens_dispatches_DispatchesViewModel = "com.velnovan.app.ui.screens.dispatches.DispatchesViewModel";

      static String com_velnovan_app_ui_screens_auth_LoginViewModel = "com.velnovan.app.ui.screens.auth.LoginViewModel";

      static String com_velnovan_app_ui_screens_auth_PasswordResetViewModel = "com.velnovan.app.ui.screens.auth.PasswordResetViewModel";

      static String com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel = "com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel";

      static String com_velnovan_app_ui_screens_RideViewModel = "com.velnovan.app.ui.screens.RideViewModel";

      static String com_velnovan_app_ui_screens_EventsViewModel = "com.velnovan.app.ui.screens.EventsViewModel";

      static String com_velnovan_app_ui_screens_admin_users_UserManagementViewModel = "com.velnovan.app.ui.screens.admin.users.UserManagementViewModel";

      EventNavigatorViewModel com_velnovan_app_ui_screens_EventNavigatorViewModel2;

      EventsViewModel com_velnovan_app_ui_screens_EventsViewModel2;

      HomeViewModel com_velnovan_app_ui_screens_HomeViewModel2;

      MapViewModel com_velnovan_app_ui_screens_MapViewModel2;

      RideViewModel com_velnovan_app_ui_screens_RideViewModel2;

      AdminEventViewModel com_velnovan_app_ui_screens_admin_AdminEventViewModel2;

      AnnouncementManagerViewModel com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel2;

      UserManagementViewModel com_velnovan_app_ui_screens_admin_users_UserManagementViewModel2;

      EmailVerificationViewModel com_velnovan_app_ui_screens_auth_EmailVerificationViewModel2;

      LoginViewModel com_velnovan_app_ui_screens_auth_LoginViewModel2;

      PasswordResetViewModel com_velnovan_app_ui_screens_auth_PasswordResetViewModel2;

      DispatchesViewModel com_velnovan_app_ui_screens_dispatches_DispatchesViewModel2;

      MapLabViewModel com_velnovan_app_ui_screens_offline_MapLabViewModel2;

      ProfileViewModel com_velnovan_app_ui_screens_profile_ProfileViewModel2;

      RoadbookViewModel com_velnovan_app_ui_screens_roadbook_RoadbookViewModel2;

      WeatherViewModel com_velnovan_app_ui_screens_weather_WeatherViewModel2;
    }
  }

  /**
   * Builder for a view model component. Both the SavedStateHandle and the ViewModelLifecycle must
   * be set before build().
   */
  private static final class ViewModelCBuilder implements VelnoVanApp_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle fails at once with a NullPointerException.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      // A null lifecycle fails at once with a NullPointerException.
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ViewModelC build() {
      // Throws IllegalStateException for whichever of the two is still null, checking the handle
      // first.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builder for a view-level component under an activity. A View must be set before build().
   */
  private static final class ViewCBuilder implements VelnoVanApp_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      // A null view fails at once with a NullPointerException.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ViewC build() {
      // Throws IllegalStateException if no view was set.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * View-level component holding only its parent references. It declares no injection methods or
   * bindings of its own.
   */
  private static final class ViewCImpl extends VelnoVanApp_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }
  }

  /**
   * Per-view-model component. Its providers are not wrapped in DoubleCheck, so every get() builds
   * a new view model, while the singletons those view models need come from the root's cached
   * fields.
   */
  private static final class ViewModelCImpl extends VelnoVanApp_HiltComponents.ViewModelC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ViewModelCImpl viewModelCImpl = this;

    private Provider<AdminEventViewModel> adminEventViewModelProvider;

    private Provider<AnnouncementManagerViewModel> announcementManagerViewModelProvider;

    private Provider<DispatchesViewModel> dispatchesViewModelProvider;

    private Provider<EmailVerificationViewModel> emailVerificationViewModelProvider;

    private Provider<EventNavigatorViewModel> eventNavigatorViewModelProvider;

    private Provider<EventsViewModel> eventsViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<LoginViewModel> loginViewModelProvider;

    private Provider<MapLabViewModel> mapLabViewModelProvider;

    private Provider<MapViewModel> mapViewModelProvider;

    private Provider<PasswordResetViewModel> passwordResetViewModelProvider;

    private Provider<ProfileViewModel> profileViewModelProvider;

    private Provider<RideViewModel> rideViewModelProvider;

    private Provider<RoadbookViewModel> roadbookViewModelProvider;

    private Provider<UserManagementViewModel> userManagementViewModelProvider;

    private Provider<WeatherViewModel> weatherViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a new AnnouncementRepository on every call, with no caching. Each
     * AnnouncementManagerViewModel gets its own repository, and only the AnnouncementApi inside it
     * is shared.
     */
    private AnnouncementRepository announcementRepository() {
      return new AnnouncementRepository(singletonCImpl.provideAnnouncementApiProvider.get());
    }

    /**
     * Also uncached: a new UserAdminRepository per call, wrapping the shared UserAdminApi.
     */
    private UserAdminRepository userAdminRepository() {
      return new UserAdminRepository(singletonCImpl.provideUserAdminApiProvider.get());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // Ids 0 to 15 follow the same alphabetical order as the entries in getHiltViewModelMap,
      // which makes mismatches easy to spot.
      this.adminEventViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.announcementManagerViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.dispatchesViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.emailVerificationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.eventNavigatorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.eventsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.mapLabViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.mapViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.passwordResetViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.profileViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.rideViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.roadbookViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.userManagementViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.weatherViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
    }

    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      // Maps the same 16 names as getViewModelKeys, each to its uncached provider. The raw
      // Provider cast lets each typed provider be stored under the map's ViewModel provider value
      // type. The map is rebuilt on each call, but the providers are this component's fields.
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(MapBuilder.<String, javax.inject.Provider<ViewModel>>newMapBuilder(16).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_AdminEventViewModel, ((Provider) adminEventViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel, ((Provider) announcementManagerViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_dispatches_DispatchesViewModel, ((Provider) dispatchesViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_EmailVerificationViewModel, ((Provider) emailVerificationViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_EventNavigatorViewModel, ((Provider) eventNavigatorViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_EventsViewModel, ((Provider) eventsViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_HomeViewModel, ((Provider) homeViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_LoginViewModel, ((Provider) loginViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_offline_MapLabViewModel, ((Provider) mapLabViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_MapViewModel, ((Provider) mapViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_auth_PasswordResetViewModel, ((Provider) passwordResetViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_profile_ProfileViewModel, ((Provider) profileViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_RideViewModel, ((Provider) rideViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_roadbook_RoadbookViewModel, ((Provider) roadbookViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_admin_users_UserManagementViewModel, ((Provider) userManagementViewModelProvider)).put(LazyClassKeyProvider.com_velnovan_app_ui_screens_weather_WeatherViewModel, ((Provider) weatherViewModelProvider)).build());
    }

    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      // Empty: no view model here is created through an assisted factory.
      return Collections.<Class<?>, Object>emptyMap();
    }

    /**
     * Dispatches view model construction by id 0 to 15. Each case calls a constructor directly and
     * returns a fresh object.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.velnovan.app.ui.screens.admin.AdminEventViewModel 
          // Gets the root's cached AdminEventRepository, which EventsViewModel also receives.
          return (T) new AdminEventViewModel(singletonCImpl.adminEventRepositoryProvider.get());

          case 1: // com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel 
          // Goes through the component helper, so this view model gets a repository of its own.
          return (T) new AnnouncementManagerViewModel(viewModelCImpl.announcementRepository());

          case 2: // com.velnovan.app.ui.screens.dispatches.DispatchesViewModel 
          // Receives three root singletons: the dispatch, auth and settings repositories.
          return (T) new DispatchesViewModel(singletonCImpl.dispatchRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get());

          case 3: // com.velnovan.app.ui.screens.auth.EmailVerificationViewModel 
          return (T) new EmailVerificationViewModel(singletonCImpl.authRepositoryProvider.get());

          case 4: // com.velnovan.app.ui.screens.EventNavigatorViewModel 
          // Gets EventRepository, not EventsRepository, together with the shared location and
          // sensor providers.
          return (T) new EventNavigatorViewModel(singletonCImpl.eventRepositoryProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.sensorProvider.get());

          case 5: // com.velnovan.app.ui.screens.EventsViewModel 
          // Receives both the events repository and the admin event repository, along with the
          // auth repository and the location provider.
          return (T) new EventsViewModel(singletonCImpl.eventsRepositoryProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.adminEventRepositoryProvider.get());

          case 6: // com.velnovan.app.ui.screens.HomeViewModel 
          // Receives a Context, unlike MapViewModel and RideViewModel, which receive the
          // Application.
          return (T) new HomeViewModel(singletonCImpl.provideOfflineMapRepositoryProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.dispatchRepositoryProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.locationStateHolderProvider.get());

          case 7: // com.velnovan.app.ui.screens.auth.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get());

          case 8: // com.velnovan.app.ui.screens.offline.MapLabViewModel 
          // Receives the offline map repository, the downloader and a Context. The first creation
          // can open the database and build the authenticated chain.
          return (T) new MapLabViewModel(singletonCImpl.provideOfflineMapRepositoryProvider.get(), singletonCImpl.offlineMapDownloaderProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.velnovan.app.ui.screens.MapViewModel 
          // Receives HeartbeatApi directly and the Application from the module, together with five
          // root singletons.
          return (T) new MapViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.valhallaRepositoryProvider.get(), singletonCImpl.provideHeartbeatApiProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.sensorProvider.get(), ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 10: // com.velnovan.app.ui.screens.auth.PasswordResetViewModel 
          return (T) new PasswordResetViewModel(singletonCImpl.authRepositoryProvider.get());

          case 11: // com.velnovan.app.ui.screens.profile.ProfileViewModel 
          return (T) new ProfileViewModel(singletonCImpl.authRepositoryProvider.get(), singletonCImpl.provideTrackRepositoryProvider.get(), singletonCImpl.imageCacheManagerProvider.get(), singletonCImpl.badgeRepositoryProvider.get());

          case 12: // com.velnovan.app.ui.screens.RideViewModel 
          // Fifteen constructor arguments, all of distinct types, passed in this exact order.
          // WeatherRepository arrives twice, once directly and once inside RouteWeatherProcessor,
          // and both references point to the same cached object.
          return (T) new RideViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), singletonCImpl.valhallaRepositoryProvider.get(), singletonCImpl.provideTrackRepositoryProvider.get(), singletonCImpl.provideGeocodingApiProvider.get(), singletonCImpl.locationProvider.get(), singletonCImpl.sensorProvider.get(), singletonCImpl.weatherRepositoryProvider.get(), singletonCImpl.navigationManagerProvider.get(), singletonCImpl.provideSettingsRepositoryProvider.get(), singletonCImpl.provideTokenManagerProvider.get(), singletonCImpl.offlineMapDownloaderProvider.get(), singletonCImpl.squadRepositoryProvider.get(), singletonCImpl.authRepositoryProvider.get(), singletonCImpl.locationStateHolderProvider.get(), singletonCImpl.routeWeatherProcessorProvider.get());

          case 13: // com.velnovan.app.ui.screens.roadbook.RoadbookViewModel 
          // Depends only on the shared location state, so creating it builds nothing else.
          return (T) new RoadbookViewModel(singletonCImpl.locationStateHolderProvider.get());

          case 14: // com.velnovan.app.ui.screens.admin.users.UserManagementViewModel 
          // Goes through the component helper, so each instance gets a new UserAdminRepository.
          return (T) new UserManagementViewModel(viewModelCImpl.userAdminRepository());

          case 15: // com.velnovan.app.ui.screens.weather.WeatherViewModel 
          // Shares WeatherRepository and LocationProvider with the other consumers.
          return (T) new WeatherViewModel(singletonCImpl.weatherRepositoryProvider.get(), singletonCImpl.locationProvider.get());

          // Reached only by an id outside 0 to 15, which throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }

    // Class names used as lazy map keys; the typed fields keep the view model classes referenced.
    private static final class LazyClassKeyProvider {
      /**
       * The same 16 names as the activity component's key list, kept in a separate class. Both
       * must change together so that key lookup and provider lookup agree.
       */
      static String com_velnovan_app_ui_screens_admin_AdminEventViewModel = "com.velnovan.app.ui.screens.admin.AdminEventViewModel";

      static String com_velnovan_app_ui_screens_weather_WeatherViewModel = "com.velnovan.app.ui.screens.weather.WeatherViewModel";

      static String com_velnovan_app_ui_screens_RideViewModel = "com.velnovan.app.ui.screens.RideViewModel";

      static String com_velnovan_app_ui_screens_EventNavigatorViewModel = "com.velnovan.app.ui.screens.EventNavigatorViewModel";

      static String com_velnovan_app_ui_screens_roadbook_RoadbookViewModel = "com.velnovan.app.ui.screens.roadbook.RoadbookViewModel";

      static String com_velnovan_app_ui_screens_offline_MapLabViewModel = "com.velnovan.app.ui.screens.offline.MapLabViewModel";

      static String com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel = "com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel";

      static String com_velnovan_app_ui_screens_EventsViewModel = "com.velnovan.app.ui.screens.EventsViewModel";

      static String com_velnovan_app_ui_screens_HomeViewModel = "com.velnovan.app.ui.screens.HomeViewModel";

      static String com_velnovan_app_ui_screens_auth_LoginViewModel = "com.velnovan.app.ui.screens.auth.LoginViewModel";

      static String com_velnovan_app_ui_screens_dispatches_DispatchesViewModel = "com.velnovan.app.ui.screens.dispatches.DispatchesViewModel";

      static String com_velnovan_app_ui_screens_admin_users_UserManagementViewModel = "com.velnovan.app.ui.screens.admin.users.UserManagementViewModel";

      static String com_velnovan_app_ui_screens_MapViewModel = "com.velnovan.app.ui.screens.MapViewModel";

      static String com_velnovan_app_ui_screens_auth_EmailVerificationViewModel = "com.velnovan.app.ui.screens.auth.EmailVerificationViewModel";

      static String com_velnovan_app_ui_screens_auth_PasswordResetViewModel = "com.velnovan.app.ui.screens.auth.PasswordResetViewModel";

      static String com_velnovan_app_ui_screens_profile_ProfileViewModel = "com.velnovan.app.ui.screens.profile.ProfileViewModel";

      EventNavigatorViewModel com_velnovan_app_ui_screens_EventNavigatorViewModel2;

      EventsViewModel com_velnovan_app_ui_screens_EventsViewModel2;

      HomeViewModel com_velnovan_app_ui_screens_HomeViewModel2;

      MapViewModel com_velnovan_app_ui_screens_MapViewModel2;

      RideViewModel com_velnovan_app_ui_screens_RideViewModel2;

      AdminEventViewModel com_velnovan_app_ui_screens_admin_AdminEventViewModel2;

      AnnouncementManagerViewModel com_velnovan_app_ui_screens_admin_announcements_AnnouncementManagerViewModel2;

      UserManagementViewModel com_velnovan_app_ui_screens_admin_users_UserManagementViewModel2;

      EmailVerificationViewModel com_velnovan_app_ui_screens_auth_EmailVerificationViewModel2;

      LoginViewModel com_velnovan_app_ui_screens_auth_LoginViewModel2;

      PasswordResetViewModel com_velnovan_app_ui_screens_auth_PasswordResetViewModel2;

      DispatchesViewModel com_velnovan_app_ui_screens_dispatches_DispatchesViewModel2;

      MapLabViewModel com_velnovan_app_ui_screens_offline_MapLabViewModel2;

      ProfileViewModel com_velnovan_app_ui_screens_profile_ProfileViewModel2;

      RoadbookViewModel com_velnovan_app_ui_screens_roadbook_RoadbookViewModel2;

      WeatherViewModel com_velnovan_app_ui_screens_weather_WeatherViewModel2;
    }
  }

  /**
   * Builder for a fragment component. It carries the root, retained and activity parents, and a
   * Fragment must be set before build().
   */
  private static final class FragmentCBuilder implements VelnoVanApp_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      // A null fragment fails at once with a NullPointerException.
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.FragmentC build() {
      // Throws IllegalStateException if no fragment was set.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Fragment-level component with no bindings of its own. It forwards view model factory requests
   * to its activity.
   */
  private static final class FragmentCImpl extends VelnoVanApp_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;


    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Fragment view models use the activity's key map and a builder tied to the activity's
      // retained component; no fragment-specific data goes into either.
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // A new builder for views inside this fragment, carrying all four parents.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Builder for a view inside a fragment. A View must be set before build().
   */
  private static final class ViewWithFragmentCBuilder implements VelnoVanApp_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      // A null view fails at once with a NullPointerException.
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ViewWithFragmentC build() {
      // Throws IllegalStateException if no view was set.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Holds only its four parent references. It declares no injection methods or bindings.
   */
  private static final class ViewWithFragmentCImpl extends VelnoVanApp_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;


    }
  }

  /**
   * Builder for a service component. Its only parent is the root, and a Service must be set before
   * build().
   */
  private static final class ServiceCBuilder implements VelnoVanApp_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      // A null service fails at once with a NullPointerException.
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public VelnoVanApp_HiltComponents.ServiceC build() {
      // Throws IllegalStateException if no service was set.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Service component whose only parent is the root. Everything it injects is therefore a
   * singleton shared with the application and the view models.
   */
  private static final class ServiceCImpl extends VelnoVanApp_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;


    }

    @Override
    public void injectLocationService(LocationService locationService) {
      // Forwards to the helper, which fills all ten LocationService fields.
      injectLocationService2(locationService);
    }

    /**
     * Fills ten fields in the order written, each from a root cache. By the time the alert engine
     * is requested, VoiceManager, NavigationManager and LocationStateHolder have been cached by
     * earlier lines, so that step adds at most SpeedCameraDao, and nothing at all if application
     * injection already fetched it.
     */
    private LocationService injectLocationService2(LocationService instance) {
      LocationService_MembersInjector.injectLocationProvider(instance, singletonCImpl.locationProvider.get());
      LocationService_MembersInjector.injectSensorProvider(instance, singletonCImpl.sensorProvider.get());
      // The field called repository receives the TrackRepository, which opens the shared database
      // on its first construction.
      LocationService_MembersInjector.injectRepository(instance, singletonCImpl.provideTrackRepositoryProvider.get());
      // The first construction of ValhallaRepository here builds the authenticated network chain,
      // unless an earlier caller already did.
      LocationService_MembersInjector.injectValhallaRepository(instance, singletonCImpl.valhallaRepositoryProvider.get());
      LocationService_MembersInjector.injectVoiceManager(instance, singletonCImpl.provideVoiceManagerProvider.get());
      LocationService_MembersInjector.injectSettingsRepository(instance, singletonCImpl.provideSettingsRepositoryProvider.get());
      LocationService_MembersInjector.injectNavigationManager(instance, singletonCImpl.navigationManagerProvider.get());
      // The field called state receives the shared LocationStateHolder, the same instance
      // RideViewModel, HomeViewModel and RoadbookViewModel hold.
      LocationService_MembersInjector.injectState(instance, singletonCImpl.locationStateHolderProvider.get());
      LocationService_MembersInjector.injectSpeedCameraAlertEngine(instance, singletonCImpl.speedCameraAlertEngineProvider.get());
      LocationService_MembersInjector.injectInfamousCopilot(instance, singletonCImpl.provideInfamousCopilotProvider.get());
      return instance;
    }
  }
}
