/*
 * Declares the Dagger component tree Hilt builds at runtime, with SingletonC as the root and each
 * nested class as a subcomponent. A parent-child link comes from a builder module's subcomponents
 * attribute, and the component that lists that module becomes the parent. SingletonC holds the
 * ActivityRetainedC and ServiceC builders, ActivityRetainedC holds ActivityC and ViewModelC,
 * ActivityC holds FragmentC and ViewC, and FragmentC holds ViewWithFragmentC. Each component
 * implements injector and entry-point interfaces, and these are how Hilt's component managers and
 * other code get objects out of it.
 */
package com.velnovan.app;

import com.velnovan.app.core.data.repository.BadgeEntryPoint;
import com.velnovan.app.core.di.AppModule;
import com.velnovan.app.core.di.NetworkModule;
import com.velnovan.app.core.di.RepositoryModule;
import com.velnovan.app.core.location.LocationService_GeneratedInjector;
import com.velnovan.app.core.network.sync.SyncWorkerEntryPoint;
import com.velnovan.app.di.WeatherModule;
import com.velnovan.app.ui.screens.EventNavigatorViewModel_HiltModules;
import com.velnovan.app.ui.screens.EventsViewModel_HiltModules;
import com.velnovan.app.ui.screens.HomeViewModel_HiltModules;
import com.velnovan.app.ui.screens.MapViewModel_HiltModules;
import com.velnovan.app.ui.screens.RideViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.AdminCopilotEntryPoint;
import com.velnovan.app.ui.screens.admin.AdminEventViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.announcements.AnnouncementManagerViewModel_HiltModules;
import com.velnovan.app.ui.screens.admin.users.UserManagementViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.EmailVerificationViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.LoginViewModel_HiltModules;
import com.velnovan.app.ui.screens.auth.PasswordResetViewModel_HiltModules;
import com.velnovan.app.ui.screens.dispatches.DispatchesViewModel_HiltModules;
import com.velnovan.app.ui.screens.offline.MapLabViewModel_HiltModules;
import com.velnovan.app.ui.screens.profile.ProfileViewModel_HiltModules;
import com.velnovan.app.ui.screens.roadbook.RoadbookViewModel_HiltModules;
import com.velnovan.app.ui.screens.weather.WeatherViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A collection of {@link GeneratedComponent}, each of which corresponds to a runtime life-cycle.
 */
public final class VelnoVanApp_HiltComponents {
  /**
   * The constructor is private because the outer class only groups the nested components and
   * modules and is never instantiated.
   */
  private VelnoVanApp_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  @Singleton
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          RepositoryModule.class,
          WeatherModule.class,
          VelnoVanApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          VelnoVanApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  public abstract static class SingletonC implements VelnoVanApp_GeneratedInjector,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      SettingsRepositoryEntryPoint,
      SquadRepositoryEntryPoint,
      BadgeEntryPoint,
      SyncWorkerEntryPoint,
      AdminCopilotEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint {
  }

  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    // Binding to component builder
    @Binds
    ActivityRetainedComponentBuilder bind(
        VelnoVanApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  @Subcomponent
  public abstract static class ServiceC implements LocationService_GeneratedInjector,
      ServiceComponent,
      GeneratedComponent {
    /**
     * Dagger generates the implementation of this builder. Extending ServiceComponentBuilder gives
     * it the Hilt-defined methods the service component manager calls.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Installed in SingletonC, which makes ServiceC a direct child of the application component with
   * no activity level in between. ServiceC is also the component whose injector interface covers
   * LocationService.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    // Binding to component builder
    @Binds
    ServiceComponentBuilder bind(VelnoVanApp_HiltComponents.ServiceC.Builder builder);
  }

  /**
   * In Hilt's model this child of SingletonC outlives configuration changes of an activity. Each
   * of its 16 KeyModule entries names one ViewModel class the Hilt ViewModel factory may build.
   * These match the 16 BindsModule entries in ViewModelC one for one, so adding or removing a
   * ViewModel means editing both lists together. The lifecycle and SavedStateHandle modules make
   * the retained lifecycle and a SavedStateHandle available to ViewModelC below it.
   */
  @Subcomponent(
      modules = {
          AdminEventViewModel_HiltModules.KeyModule.class,
          AnnouncementManagerViewModel_HiltModules.KeyModule.class,
          DispatchesViewModel_HiltModules.KeyModule.class,
          EmailVerificationViewModel_HiltModules.KeyModule.class,
          EventNavigatorViewModel_HiltModules.KeyModule.class,
          EventsViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MapLabViewModel_HiltModules.KeyModule.class,
          MapViewModel_HiltModules.KeyModule.class,
          PasswordResetViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          RideViewModel_HiltModules.KeyModule.class,
          RoadbookViewModel_HiltModules.KeyModule.class,
          UserManagementViewModel_HiltModules.KeyModule.class,
          WeatherViewModel_HiltModules.KeyModule.class,
          VelnoVanApp_HiltComponents.ActivityCBuilderModule.class,
          VelnoVanApp_HiltComponents.ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Obtained through ActivityRetainedCBuilderModule's binding, with its methods inherited from
    // ActivityRetainedComponentBuilder.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC, so each ActivityC is created under an activity-retained
   * instance. From there it reaches that component's bindings, including the ViewModel keys, as
   * well as everything in SingletonC.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    // Binding to component builder
    @Binds
    ActivityComponentBuilder bind(VelnoVanApp_HiltComponents.ActivityC.Builder builder);
  }

  /**
   * The Hilt ViewModel factory builds one of these when it creates a ViewModel. Its
   * ViewModelFactoriesEntryPoint exposes the providers contributed by the 16 BindsModule entries,
   * from which the factory picks the requested class. As a child of ActivityRetainedC, each
   * ViewModel can receive the SavedStateHandle and retained-lifecycle bindings declared there.
   */
  @Subcomponent(
      modules = {
          AdminEventViewModel_HiltModules.BindsModule.class,
          AnnouncementManagerViewModel_HiltModules.BindsModule.class,
          DispatchesViewModel_HiltModules.BindsModule.class,
          EmailVerificationViewModel_HiltModules.BindsModule.class,
          EventNavigatorViewModel_HiltModules.BindsModule.class,
          EventsViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MapLabViewModel_HiltModules.BindsModule.class,
          MapViewModel_HiltModules.BindsModule.class,
          PasswordResetViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          RideViewModel_HiltModules.BindsModule.class,
          RoadbookViewModel_HiltModules.BindsModule.class,
          UserManagementViewModel_HiltModules.BindsModule.class,
          WeatherViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // Reached through ViewModelCBuilderModule. ViewModelComponentBuilder supplies the setter
    // methods the factory uses for the SavedStateHandle and lifecycle before build.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Installed in ActivityRetainedC rather than ActivityC, which makes ViewModelC a sibling of
   * ActivityC. A child sees only its ancestors, so ViewModels can never be given activity-level
   * bindings and can outlive a recreated activity.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    // Binding to component builder
    @Binds
    ViewModelComponentBuilder bind(VelnoVanApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * A component created for each activity. It implements MainActivity_GeneratedInjector, so
   * MainActivity's fields are filled here from activity, retained and singleton bindings. The
   * default ViewModel factory and activity-creator entry points let the activity obtain a factory
   * that hands ViewModel creation to ViewModelC. Its two builder modules make FragmentC and ViewC
   * its children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          VelnoVanApp_HiltComponents.FragmentCBuilderModule.class,
          VelnoVanApp_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    // Extends ActivityComponentBuilder, through which the Activity instance is passed in before
    // build.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Installed in ActivityC, so each fragment's component is a child of its host activity's
   * component and can reach all of that activity's bindings.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    // Binding to component builder
    @Binds
    FragmentComponentBuilder bind(VelnoVanApp_HiltComponents.FragmentC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC serves views whose context is the activity itself. Views tied
   * to a fragment go through ViewWithFragmentC instead.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    // Binding to component builder
    @Binds
    ViewComponentBuilder bind(VelnoVanApp_HiltComponents.ViewC.Builder builder);
  }

  /**
   * A component created for each fragment. Its FragmentEntryPoint supplies the fragment's default
   * ViewModel factory. Its ViewWithFragment builder entry point, backed by the module listed here,
   * lets views created inside a fragment see fragment bindings.
   */
  @Subcomponent(
      modules = VelnoVanApp_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * Built through FragmentComponentBuilder, which takes the Fragment before build.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Lists no modules, so it adds no bindings of its own and only exposes what ActivityC and its
   * ancestors provide.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent,
      GeneratedComponent {
    /**
     * Reached through ViewCBuilderModule, with ViewComponentBuilder taking the View before build.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Also lists no modules. As FragmentC's child it sees fragment, activity, activity-retained and
   * singleton bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Reached only through ViewWithFragmentCBuilderModule in FragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installed only in FragmentC. This makes ViewWithFragmentC the deepest level of the tree:
   * singleton, then activity-retained, activity, fragment and view-with-fragment.
   */
  @dagger.Module(
      subcomponents = VelnoVanApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    // Binding to component builder
    @Binds
    ViewWithFragmentComponentBuilder bind(
        VelnoVanApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }
}
