/*
 * Builds the app's object graph with Dagger Hilt in a tree of components. The singleton component
 * holds app-wide services. Activity-retained components hang off it, and activity and view-model
 * components hang off those. Callers start at builder(), supply the ApplicationContextModule and
 * get a SingletonCImpl. Its retainedComponentBuilder() yields an ActivityRetainedCImpl, whose
 * activityComponentBuilder() yields an ActivityCImpl, which hands out ViewModelCBuilder instances
 * to create view models. Each child component keeps references to its parent components, and each
 * component resolves bindings through a nested SwitchingProvider that switches on an integer id.
 * Singleton bindings are wrapped in DoubleCheck so each is built once and lazily, while view
 * models, use cases and CacheRepository are built anew on every request.
 */
package com.weldeza.android.dback.app;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.dravorix.data.GlobalDataFlow;
import com.dravorix.data.database.AppDatabase;
import com.dravorix.data.database.DaoModule_ProvidesRecoverPathDaoFactory;
import com.dravorix.data.database.DatabaseModule_ProvidesAppDatabaseFactory;
import com.dravorix.data.database.dao.RecoverPathDao;
import com.dravorix.data.network.ICartBrowser;
import com.dravorix.data.network.LoginExpiredHandle;
import com.dravorix.data.network.NetworkDataSource;
import com.dravorix.data.network.di.MembershipModule;
import com.dravorix.data.network.di.MembershipModule_ProviderAccountRepositoryFactory;
import com.dravorix.data.network.di.MembershipModule_ProviderCBSRepositoryFactory;
import com.dravorix.data.network.di.NetworkModule;
import com.dravorix.data.network.di.NetworkModule_ProviderAPIClientFactory;
import com.dravorix.data.network.di.NetworkModule_ProviderICartBrowserFactory;
import com.dravorix.data.network.di.NetworkModule_ProviderMembershipFactory;
import com.dravorix.data.network.di.NetworkModule_ProviderNetworkDataSourceFactory;
import com.dravorix.data.repository.CacheRepository;
import com.dravorix.data.repository.GuestRepository;
import com.dravorix.data.utils.SourceTracker;
import com.dravorix.data.utils.UtilsModuleDI;
import com.dravorix.data.utils.UtilsModuleDI_ProviderTrackHelperFactory;
import com.dravorix.domain.CustomGooglePurchase;
import com.dravorix.domain.GooglePurchaseUseCase;
import com.dravorix.domain.ProductLoadUseCase;
import com.dravorix.domain.di.PurchaseModule_ProvideCustomGooglePurchaseFactory;
import com.dravorix.domain.repository.CustomICardRepository;
import com.dravorix.ui.compoents.AreaSelectViewModel;
import com.dravorix.ui.compoents.AreaSelectViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.call.CallLogViewModel;
import com.data.recover.call.CallLogViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.contact.ContactDetailViewModel;
import com.data.recover.contact.ContactDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.contact.ContactViewModel;
import com.data.recover.contact.ContactViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.media.MediaPreviewViewModel;
import com.data.recover.media.MediaPreviewViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.media.MediaViewModel;
import com.data.recover.media.MediaViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.message.MessageDetailViewModel;
import com.data.recover.message.MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.message.MessageViewModel;
import com.data.recover.message.MessageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.repostory.ContactRepository;
import com.data.recover.repostory.MMessageRepository;
import com.data.recover.repostory.MessageRepository;
import com.data.recover.setting.RecoverPathSettingViewModel;
import com.data.recover.setting.RecoverPathSettingViewModel_HiltModules_KeyModule_ProvideFactory;
import com.data.recover.usecase.MediaReportUseCase;
import com.data.recover.usecase.RecoverCallLogUseCase;
import com.data.recover.usecase.RecoverContactUseCase;
import com.data.recover.usecase.RecoverMediaUseCase;
import com.data.recover.usecase.RecoverReportUseCase;
import com.data.recover.usecase.RecoverSmsUseCase;
import com.data.recover.usecase.UsePermissionCheckUseCase;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ellerix.membership.MembershipClient;
import com.ellerix.membership.repository.AccountRepository;
import com.ellerix.membership.repository.CBSRepository;
import com.meltevel.android.httpclient.APIClient;
import com.weldeza.account.feedback.FeedbackViewModel;
import com.weldeza.account.feedback.FeedbackViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.guest.BindEmailViewModel;
import com.weldeza.account.guest.BindEmailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.guest.BindInputEmailViewModel;
import com.weldeza.account.guest.BindInputEmailViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.guest.GuestInfoViewModel;
import com.weldeza.account.guest.GuestInfoViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.login.AccountViewModel;
import com.weldeza.account.login.AccountViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.login.LoginViewModel;
import com.weldeza.account.login.LoginViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.login.LogoutConfirmViewModel;
import com.weldeza.account.login.LogoutConfirmViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.login.SignupViewModel;
import com.weldeza.account.login.SignupViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.mine.MineViewModel;
import com.weldeza.account.mine.MineViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.purchase.BenefitViewModel;
import com.weldeza.account.purchase.BenefitViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.purchase.OrderViewModel;
import com.weldeza.account.purchase.OrderViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.purchase.ProductViewModel;
import com.weldeza.account.purchase.ProductViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.account.usecase.BenefitUseCase;
import com.weldeza.account.usecase.CheckUpdateUseCase;
import com.weldeza.account.usecase.ProductReportUseCase;
import com.weldeza.android.dback.MainActivity;
import com.weldeza.android.dback.MainActivityViewModel;
import com.weldeza.android.dback.MainActivityViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.android.dback.screen.MainViewModel;
import com.weldeza.android.dback.screen.MainViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.android.dback.screen.PrivacyViewModel;
import com.weldeza.android.dback.screen.PrivacyViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.android.dback.screen.SplashViewModel;
import com.weldeza.android.dback.screen.SplashViewModel_HiltModules_KeyModule_ProvideFactory;
import com.weldeza.android.dback.usecase.SplashUseCase;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Holds only the static entry point and the nested builder and component classes; the class is
 * abstract and is never instantiated itself, so all state lives in the nested component instances.
 */
public abstract class DaggerApp_HiltComponents_SingletonC {
  /**
   * Returns a fresh Builder on each call, so two calls can produce two independent singleton
   * graphs that share no instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules for SingletonCImpl. Only applicationContextModule has a setter and is
   * mandatory; the other three modules fall back to default instances in build() when their fields
   * are still null.
   */
  public static final class Builder {
    /**
     * Source of the application Context and Application objects that many singleton bindings read,
     * so build() refuses to proceed without it.
     */
    public ApplicationContextModule applicationContextModule;

    public MembershipModule membershipModule;

    public NetworkModule networkModule;

    public UtilsModuleDI utilsModuleDI;

    private Builder() {
    }

    /**
     * Rejects null immediately with a NullPointerException from Preconditions.checkNotNull, rather
     * than waiting for build() to notice.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * Validates, fills defaults, then constructs the singleton component; calling build() twice on
     * the same Builder yields two separate graphs with separate singletons.
     */
    public App_HiltComponents.SingletonC build() {
      // Throws IllegalStateException when applicationContextModule(...) was never called, because
      // several bindings need the context it supplies.
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      // Creates default module instances only when the field is still null, so a module assigned
      // beforehand is kept and not replaced.
      if (membershipModule == null) {
        this.membershipModule = new MembershipModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (utilsModuleDI == null) {
        this.utilsModuleDI = new UtilsModuleDI();
      }
      // Hands the four modules to SingletonCImpl, whose constructor stores them and then wires all
      // of its scoped providers.
      return new SingletonCImpl(applicationContextModule, membershipModule, networkModule, utilsModuleDI);
    }
  }

  /**
   * Builds one ActivityRetainedCImpl under a given singleton component; the SavedStateHandleHolder
   * is required before build() can succeed.
   */
  public static final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Null is rejected here with a NullPointerException, so the holder field is either unset or
      // non-null.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityRetainedC build() {
      // Throws IllegalStateException if savedStateHandleHolder(...) was not called first.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builds one ActivityCImpl for a specific Activity, reusing the singleton and retained
   * components passed in from ActivityRetainedCImpl.activityComponentBuilder().
   */
  public static final class ActivityCBuilder implements ActivityComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public App_HiltComponents.ActivityC build() {
      // Fails with IllegalStateException when no Activity was supplied; the Activity is passed to
      // ActivityCImpl, which does not keep it in a field.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builds one ViewModelCImpl per view-model request; both the SavedStateHandle and the
   * ViewModelLifecycle must be set before build().
   */
  public static final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public SavedStateHandle savedStateHandle;

    public ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // A null handle throws NullPointerException here, so every ViewModelCImpl receives a
      // non-null SavedStateHandle.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public App_HiltComponents.ViewModelC build() {
      // Both requirements are checked in turn: a missing SavedStateHandle fails first, then a
      // missing ViewModelLifecycle, each with IllegalStateException.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      // The new component shares the singleton and retained parents, so singleton services such as
      // AccountRepository are the same instances across all view models.
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * View-model-scoped component: maps each supported view model class name to a provider and
   * builds the view model together with its per-request use cases.
   */
  public static final class ViewModelCImpl extends App_HiltComponents.ViewModelC {
    /**
     * Kept so that view models needing saved state (account, bind email, contact detail, media,
     * message detail, product and others) receive the same handle that this component was built
     * with.
     */
    public final SavedStateHandle savedStateHandle;

    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Self-reference passed to each SwitchingProvider so that the providers can call this
     * component's helper methods and read its savedStateHandle.
     */
    public final ViewModelCImpl viewModelCImpl = this;

    /**
     * These providers are not wrapped in DoubleCheck, so every get() constructs a new view model
     * instance.
     */
    public Provider<AccountViewModel> accountViewModelProvider;

    public Provider<AreaSelectViewModel> areaSelectViewModelProvider;

    public Provider<BenefitViewModel> benefitViewModelProvider;

    public Provider<BindEmailViewModel> bindEmailViewModelProvider;

    public Provider<BindInputEmailViewModel> bindInputEmailViewModelProvider;

    public Provider<CallLogViewModel> callLogViewModelProvider;

    public Provider<ContactDetailViewModel> contactDetailViewModelProvider;

    public Provider<ContactViewModel> contactViewModelProvider;

    public Provider<FeedbackViewModel> feedbackViewModelProvider;

    public Provider<GuestInfoViewModel> guestInfoViewModelProvider;

    public Provider<LoginViewModel> loginViewModelProvider;

    public Provider<LogoutConfirmViewModel> logoutConfirmViewModelProvider;

    public Provider<MainActivityViewModel> mainActivityViewModelProvider;

    public Provider<MainViewModel> mainViewModelProvider;

    public Provider<MediaPreviewViewModel> mediaPreviewViewModelProvider;

    public Provider<MediaViewModel> mediaViewModelProvider;

    public Provider<MessageDetailViewModel> messageDetailViewModelProvider;

    public Provider<MessageViewModel> messageViewModelProvider;

    public Provider<MineViewModel> mineViewModelProvider;

    public Provider<OrderViewModel> orderViewModelProvider;

    public Provider<PrivacyViewModel> privacyViewModelProvider;

    public Provider<ProductViewModel> productViewModelProvider;

    public Provider<RecoverPathSettingViewModel> recoverPathSettingViewModelProvider;

    public Provider<SignupViewModel> signupViewModelProvider;

    public Provider<SplashViewModel> splashViewModelProvider;

    /**
     * Stores the parents and the handle before initialize(...) runs, because the providers created
     * there keep references back to this component.
     */
    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // The ViewModelLifecycle parameter is passed through but no binding shown here reads it.
      initialize(savedStateHandleParam, viewModelLifecycleParam);

    }

    /**
     * Builds a fresh BenefitUseCase on each call from the singleton AccountRepository and
     * GuestRepository, so two view models, or two uses within one view model's construction, get
     * distinct use case objects over shared repositories.
     */
    public final BenefitUseCase benefitUseCase() {
      return new BenefitUseCase(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get());
    }

    /**
     * Each call produces a new CustomICardRepository and asks the purchase module provider for a
     * CustomGooglePurchase again, since neither is cached in this component.
     */
    public final CustomICardRepository customICardRepository() {
      return new CustomICardRepository(singletonCImpl.customGooglePurchase(), singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.providerNetworkDataSourceProvider.get(), singletonCImpl.guestRepositoryProvider.get());
    }

    /**
     * Calls customICardRepository() internally, so each GooglePurchaseUseCase owns its own card
     * repository instance.
     */
    public final GooglePurchaseUseCase googlePurchaseUseCase() {
      return new GooglePurchaseUseCase(singletonCImpl.providerAccountRepositoryProvider.get(), customICardRepository(), singletonCImpl.providerTrackHelperProvider.get(), singletonCImpl.guestRepositoryProvider.get());
    }

    /**
     * Combines the singleton APIClient, AccountRepository and GlobalDataFlow into a new handler;
     * only MainActivityViewModel (case 12) asks for it.
     */
    public final LoginExpiredHandle loginExpiredHandle() {
      return new LoginExpiredHandle(singletonCImpl.providerAPIClientProvider.get(), singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.globalDataFlowProvider.get());
    }

    /**
     * Like googlePurchaseUseCase(), it calls customICardRepository() itself; ProductViewModel
     * calls both methods, so its two use cases hold two different card repository objects.
     */
    public final ProductLoadUseCase productLoadUseCase() {
      return new ProductLoadUseCase(singletonCImpl.providerAccountRepositoryProvider.get(), customICardRepository());
    }

    /**
     * Receives a new CacheRepository from singletonCImpl.cacheRepository() together with the two
     * singleton repositories; used by PrivacyViewModel and SplashViewModel.
     */
    public final SplashUseCase splashUseCase() {
      return new SplashUseCase(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.cacheRepository(), singletonCImpl.guestRepositoryProvider.get());
    }

    /**
     * Nests a fresh BenefitUseCase, so a view model that also takes benefitUseCase() directly ends
     * up with two separate BenefitUseCase instances.
     */
    public final UsePermissionCheckUseCase usePermissionCheckUseCase() {
      return new UsePermissionCheckUseCase(benefitUseCase(), singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get());
    }

    /**
     * Assigns one SwitchingProvider per view model with ids 0 to 24, following the alphabetical
     * order of the view model class simple names; each id must match a case in
     * SwitchingProvider.get() or the lookup fails with AssertionError.
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      // No work happens here yet; the view model is only constructed when the provider's get() is
      // called.
      this.accountViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.areaSelectViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.benefitViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.bindEmailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.bindInputEmailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.callLogViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.contactDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.contactViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.feedbackViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.guestInfoViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.loginViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.logoutConfirmViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.mainActivityViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.mainViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.mediaPreviewViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
      this.mediaViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.messageDetailViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.messageViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 17);
      this.mineViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 18);
      this.orderViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 19);
      this.privacyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 20);
      this.productViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 21);
      this.recoverPathSettingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 22);
      this.signupViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 23);
      this.splashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 24);
    }

    /**
     * Builds a new immutable map of 25 entries on each call, keyed by fully qualified view model
     * class name. For example, the SplashViewModel key returns splashViewModelProvider, whose
     * get() runs case 24.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The raw Provider casts let Provider<AccountViewModel> and the other typed providers be
      // stored under the shared Provider<ViewModel> value type; ImmutableMap.Builder throws if the
      // same key is put twice.
      return ImmutableMap.<String, Provider<ViewModel>>builderWithExpectedSize(25).put("com.weldeza.account.login.AccountViewModel", ((Provider) accountViewModelProvider)).put("com.dravorix.ui.compoents.AreaSelectViewModel", ((Provider) areaSelectViewModelProvider)).put("com.weldeza.account.purchase.BenefitViewModel", ((Provider) benefitViewModelProvider)).put("com.weldeza.account.guest.BindEmailViewModel", ((Provider) bindEmailViewModelProvider)).put("com.weldeza.account.guest.BindInputEmailViewModel", ((Provider) bindInputEmailViewModelProvider)).put("com.data.recover.call.CallLogViewModel", ((Provider) callLogViewModelProvider)).put("com.data.recover.contact.ContactDetailViewModel", ((Provider) contactDetailViewModelProvider)).put("com.data.recover.contact.ContactViewModel", ((Provider) contactViewModelProvider)).put("com.weldeza.account.feedback.FeedbackViewModel", ((Provider) feedbackViewModelProvider)).put("com.weldeza.account.guest.GuestInfoViewModel", ((Provider) guestInfoViewModelProvider)).put("com.weldeza.account.login.LoginViewModel", ((Provider) loginViewModelProvider)).put("com.weldeza.account.login.LogoutConfirmViewModel", ((Provider) logoutConfirmViewModelProvider)).put("com.weldeza.android.dback.MainActivityViewModel", ((Provider) mainActivityViewModelProvider)).put("com.weldeza.android.dback.screen.MainViewModel", ((Provider) mainViewModelProvider)).put("com.data.recover.media.MediaPreviewViewModel", ((Provider) mediaPreviewViewModelProvider)).put("com.data.recover.media.MediaViewModel", ((Provider) mediaViewModelProvider)).put("com.data.recover.message.MessageDetailViewModel", ((Provider) messageDetailViewModelProvider)).put("com.data.recover.message.MessageViewModel", ((Provider) messageViewModelProvider)).put("com.weldeza.account.mine.MineViewModel", ((Provider) mineViewModelProvider)).put("com.weldeza.account.purchase.OrderViewModel", ((Provider) orderViewModelProvider)).put("com.weldeza.android.dback.screen.PrivacyViewModel", ((Provider) privacyViewModelProvider)).put("com.weldeza.account.purchase.ProductViewModel", ((Provider) productViewModelProvider)).put("com.data.recover.setting.RecoverPathSettingViewModel", ((Provider) recoverPathSettingViewModelProvider)).put("com.weldeza.account.login.SignupViewModel", ((Provider) signupViewModelProvider)).put("com.weldeza.android.dback.screen.SplashViewModel", ((Provider) splashViewModelProvider)).build();
    }

    /**
     * Always empty, because none of these view models is created through an assisted factory.
     */
    @Override
    public Map<String, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<String, Object>of();
    }

    /**
     * A single provider class serves every view model in this component, choosing what to build
     * from its id instead of having one class per binding.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final ViewModelCImpl viewModelCImpl;

      /**
       * Fixed at construction; valid values are 0 to 24, as assigned in
       * ViewModelCImpl.initialize(...).
       */
      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Constructs a new view model on each call, pulling singletons from singletonCImpl,
       * per-request use cases from viewModelCImpl, and plain repositories or use cases with a
       * no-argument new.
       */
      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override
      public T get() {
        // The unchecked cast to T is correct only because each id is paired with a provider field
        // of the matching type in initialize(...).
        switch (id) {
          case 0: // com.weldeza.account.login.AccountViewModel 
          // Takes the Application from the context module rather than a singleton provider, plus
          // this component's SavedStateHandle.
          return (T) new AccountViewModel(ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule), viewModelCImpl.savedStateHandle);

          case 1: // com.dravorix.ui.compoents.AreaSelectViewModel 
          return (T) new AreaSelectViewModel();

          case 2: // com.weldeza.account.purchase.BenefitViewModel 
          // The GooglePurchaseUseCase built here owns its own CustomICardRepository, separate from
          // that of any other view model.
          return (T) new BenefitViewModel(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get(), viewModelCImpl.googlePurchaseUseCase());

          case 3: // com.weldeza.account.guest.BindEmailViewModel 
          return (T) new BindEmailViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.providerNetworkDataSourceProvider.get(), singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get(), singletonCImpl.providerTrackHelperProvider.get());

          case 4: // com.weldeza.account.guest.BindInputEmailViewModel 
          return (T) new BindInputEmailViewModel(singletonCImpl.providerAccountRepositoryProvider.get());

          case 5: // com.data.recover.call.CallLogViewModel 
          // RecoverCallLogUseCase and RecoverReportUseCase have no-argument constructors and are
          // created directly, while the permission and benefit use cases come from this component.
          return (T) new CallLogViewModel(new RecoverCallLogUseCase(), viewModelCImpl.usePermissionCheckUseCase(), viewModelCImpl.benefitUseCase(), new RecoverReportUseCase());

          case 6: // com.data.recover.contact.ContactDetailViewModel 
          // ContactRepository is created here per view model, not shared, so two contact screens
          // never see the same repository object.
          return (T) new ContactDetailViewModel(viewModelCImpl.savedStateHandle, new ContactRepository(), viewModelCImpl.benefitUseCase(), viewModelCImpl.usePermissionCheckUseCase(), new RecoverContactUseCase(), new RecoverReportUseCase());

          case 7: // com.data.recover.contact.ContactViewModel 
          return (T) new ContactViewModel(new RecoverContactUseCase(), viewModelCImpl.benefitUseCase(), viewModelCImpl.usePermissionCheckUseCase(), new ContactRepository(), new RecoverReportUseCase());

          case 8: // com.weldeza.account.feedback.FeedbackViewModel 
          return (T) new FeedbackViewModel(singletonCImpl.providerCBSRepositoryProvider.get(), singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get());

          case 9: // com.weldeza.account.guest.GuestInfoViewModel 
          return (T) new GuestInfoViewModel(viewModelCImpl.benefitUseCase(), singletonCImpl.guestRepositoryProvider.get(), singletonCImpl.providerAccountRepositoryProvider.get());

          case 10: // com.weldeza.account.login.LoginViewModel 
          return (T) new LoginViewModel(singletonCImpl.providerAccountRepositoryProvider.get());

          case 11: // com.weldeza.account.login.LogoutConfirmViewModel 
          return (T) new LogoutConfirmViewModel(singletonCImpl.providerMembershipProvider.get());

          case 12: // com.weldeza.android.dback.MainActivityViewModel 
          // Only view model that needs loginExpiredHandle(), which brings in the singleton
          // APIClient and GlobalDataFlow.
          return (T) new MainActivityViewModel(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get(), singletonCImpl.globalDataFlowProvider.get(), viewModelCImpl.loginExpiredHandle());

          case 13: // com.weldeza.android.dback.screen.MainViewModel 
          return (T) new MainViewModel(viewModelCImpl.benefitUseCase(), singletonCImpl.providerAccountRepositoryProvider.get());

          case 14: // com.data.recover.media.MediaPreviewViewModel 
          // Needs the singleton RecoverPathDao; its first request also triggers creation of the
          // singleton AppDatabase through case 10 of the singleton provider.
          return (T) new MediaPreviewViewModel(viewModelCImpl.savedStateHandle, singletonCImpl.providesRecoverPathDaoProvider.get(), singletonCImpl.cacheRepository(), new RecoverMediaUseCase(), viewModelCImpl.usePermissionCheckUseCase(), viewModelCImpl.benefitUseCase(), new MediaReportUseCase());

          case 15: // com.data.recover.media.MediaViewModel 
          return (T) new MediaViewModel(singletonCImpl.providesRecoverPathDaoProvider.get(), singletonCImpl.cacheRepository(), new RecoverMediaUseCase(), viewModelCImpl.usePermissionCheckUseCase(), viewModelCImpl.benefitUseCase(), new MediaReportUseCase(), viewModelCImpl.savedStateHandle);

          case 16: // com.data.recover.message.MessageDetailViewModel 
          return (T) new MessageDetailViewModel(new RecoverSmsUseCase(), new MMessageRepository(), new MessageRepository(), viewModelCImpl.savedStateHandle, viewModelCImpl.benefitUseCase(), viewModelCImpl.usePermissionCheckUseCase(), singletonCImpl.cacheRepository(), new RecoverReportUseCase());

          case 17: // com.data.recover.message.MessageViewModel 
          return (T) new MessageViewModel(new RecoverSmsUseCase(), viewModelCImpl.usePermissionCheckUseCase(), viewModelCImpl.benefitUseCase(), new MessageRepository(), new MMessageRepository(), new RecoverReportUseCase());

          case 18: // com.weldeza.account.mine.MineViewModel 
          return (T) new MineViewModel(new CheckUpdateUseCase(), singletonCImpl.providerAccountRepositoryProvider.get(), viewModelCImpl.benefitUseCase(), singletonCImpl.guestRepositoryProvider.get(), viewModelCImpl.googlePurchaseUseCase());

          case 19: // com.weldeza.account.purchase.OrderViewModel 
          return (T) new OrderViewModel(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.guestRepositoryProvider.get());

          case 20: // com.weldeza.android.dback.screen.PrivacyViewModel 
          // Gets two distinct CacheRepository objects: one inside splashUseCase() and one passed
          // directly.
          return (T) new PrivacyViewModel(viewModelCImpl.splashUseCase(), singletonCImpl.cacheRepository());

          case 21: // com.weldeza.account.purchase.ProductViewModel 
          // Pulls in the most dependencies: two use cases that each build their own
          // CustomICardRepository, the saved state, a new CacheRepository, the singleton
          // AccountRepository and a new ProductReportUseCase.
          return (T) new ProductViewModel(viewModelCImpl.productLoadUseCase(), viewModelCImpl.googlePurchaseUseCase(), viewModelCImpl.savedStateHandle, singletonCImpl.cacheRepository(), singletonCImpl.providerAccountRepositoryProvider.get(), new ProductReportUseCase());

          case 22: // com.data.recover.setting.RecoverPathSettingViewModel 
          return (T) new RecoverPathSettingViewModel(singletonCImpl.providesRecoverPathDaoProvider.get(), singletonCImpl.cacheRepository());

          case 23: // com.weldeza.account.login.SignupViewModel 
          return (T) new SignupViewModel(singletonCImpl.providerAccountRepositoryProvider.get(), singletonCImpl.providerTrackHelperProvider.get());

          case 24: // com.weldeza.android.dback.screen.SplashViewModel 
          // Depends only on splashUseCase(), which supplies the account and guest repositories and
          // a new cache repository.
          return (T) new SplashViewModel(viewModelCImpl.splashUseCase());

          // Reached only if a provider was created with an id outside 0 to 24; the error carries
          // the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that outlives configuration changes of an activity; it owns the retained-lifecycle
   * binding and creates activity components.
   */
  public static final class ActivityRetainedCImpl extends App_HiltComponents.ActivityRetainedC {
    public final SingletonCImpl singletonCImpl;

    /**
     * Self-reference passed to child builders and to its SwitchingProvider.
     */
    public final ActivityRetainedCImpl activityRetainedCImpl = this;

    /**
     * Wrapped in DoubleCheck, so every getActivityRetainedLifecycle() call on this component
     * returns the same lifecycle object.
     */
    public Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    /**
     * The SavedStateHandleHolder parameter is forwarded to initialize(...), which does not read
     * it.
     */
    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;

      initialize(savedStateHandleHolderParam);

    }

    @SuppressWarnings("unchecked")
    public final void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // The lifecycle object is created lazily on the first get(), not at component construction.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    /**
     * Each call returns a new builder, so each activity instance gets its own ActivityCImpl
     * sharing this retained component.
     */
    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Goes through the DoubleCheck wrapper, so the first call creates the lifecycle and every
     * later call returns it.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Same id-switch scheme as the other components; this one knows a single binding, id 0.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final ActivityRetainedCImpl activityRetainedCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override
      public T get() {
        switch (id) {
          case 0: // dagger.hilt.android.ActivityRetainedLifecycle 
          // Delegates to the library factory for the retained lifecycle; caching comes from the
          // DoubleCheck wrapper, not from here.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          // Any id other than 0 is a wiring error and throws AssertionError.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Activity-level component: supplies the view model key set and the factory that creates view
   * model components; it holds no bindings of its own.
   */
  public static final class ActivityCImpl extends App_HiltComponents.ActivityC {
    public final SingletonCImpl singletonCImpl;

    public final ActivityRetainedCImpl activityRetainedCImpl;

    public final ActivityCImpl activityCImpl = this;

    /**
     * The Activity argument is not stored; only the two parent components are kept.
     */
    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;


    }

    /**
     * Pairs the current key set with a fresh ViewModelCBuilder so the library factory can create a
     * ViewModelCImpl for each view model request.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * Returns one key per view model class, 25 in all, covering the same view models that
     * ViewModelCImpl registers in its map.
     */
    @Override
    public Set<String> getViewModelKeys() {
      return ImmutableSet.<String>of(AccountViewModel_HiltModules_KeyModule_ProvideFactory.provide(), AreaSelectViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BenefitViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BindEmailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), BindInputEmailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), CallLogViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ContactDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ContactViewModel_HiltModules_KeyModule_ProvideFactory.provide(), FeedbackViewModel_HiltModules_KeyModule_ProvideFactory.provide(), GuestInfoViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LoginViewModel_HiltModules_KeyModule_ProvideFactory.provide(), LogoutConfirmViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainActivityViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MainViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MediaPreviewViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MediaViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MessageDetailViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MessageViewModel_HiltModules_KeyModule_ProvideFactory.provide(), MineViewModel_HiltModules_KeyModule_ProvideFactory.provide(), OrderViewModel_HiltModules_KeyModule_ProvideFactory.provide(), PrivacyViewModel_HiltModules_KeyModule_ProvideFactory.provide(), ProductViewModel_HiltModules_KeyModule_ProvideFactory.provide(), RecoverPathSettingViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SignupViewModel_HiltModules_KeyModule_ProvideFactory.provide(), SplashViewModel_HiltModules_KeyModule_ProvideFactory.provide());
    }

    /**
     * Each call returns a separate builder; nothing is shared between view model components except
     * the singleton and retained parents.
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Body is empty, so the call leaves the activity unchanged.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
    }
  }

  /**
   * Application-wide component: owns the modules and 11 lazily built singletons, and hands out
   * retained-component builders.
   */
  public static final class SingletonCImpl extends App_HiltComponents.SingletonC {
    public final ApplicationContextModule applicationContextModule;

    public final MembershipModule membershipModule;

    public final UtilsModuleDI utilsModuleDI;

    public final NetworkModule networkModule;

    /**
     * Self-reference given to each SwitchingProvider so providers can reach the modules and the
     * other singleton providers.
     */
    public final SingletonCImpl singletonCImpl = this;

    /**
     * Each of these provider fields is a DoubleCheck wrapper, so its binding is created at most
     * once per SingletonCImpl, on the first get().
     */
    public Provider<ICartBrowser> providerICartBrowserProvider;

    public Provider<MembershipClient> providerMembershipProvider;

    public Provider<AccountRepository> providerAccountRepositoryProvider;

    public Provider<APIClient> providerAPIClientProvider;

    public Provider<NetworkDataSource> providerNetworkDataSourceProvider;

    public Provider<GuestRepository> guestRepositoryProvider;

    public Provider<SourceTracker> providerTrackHelperProvider;

    public Provider<CBSRepository> providerCBSRepositoryProvider;

    public Provider<GlobalDataFlow> globalDataFlowProvider;

    public Provider<AppDatabase> providesAppDatabaseProvider;

    public Provider<RecoverPathDao> providesRecoverPathDaoProvider;

    /**
     * Stores all four modules before initialize(...) runs, because providers read them from this
     * instance when get() is first called.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam,
        MembershipModule membershipModuleParam, NetworkModule networkModuleParam,
        UtilsModuleDI utilsModuleDIParam) {
      this.applicationContextModule = applicationContextModuleParam;
      this.membershipModule = membershipModuleParam;
      this.networkModule = networkModuleParam;
      this.utilsModuleDI = utilsModuleDIParam;
      // After this returns, every provider field is non-null, but no singleton has been
      // constructed yet.
      initialize(applicationContextModuleParam, membershipModuleParam, networkModuleParam, utilsModuleDIParam);

    }

    /**
     * Unscoped: every call constructs a new CacheRepository over the application context, so
     * callers never share one instance.
     */
    public final CacheRepository cacheRepository() {
      return new CacheRepository(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Asks the purchase module provider each time, with no DoubleCheck here, so any caching is
     * left to that provider method.
     */
    public final CustomGooglePurchase customGooglePurchase() {
      return PurchaseModule_ProvideCustomGooglePurchaseFactory.provideCustomGooglePurchase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Wires the provider fields in dependency order, with dependencies assigned before their
     * users. Because each SwitchingProvider reads sibling fields only inside get(), correctness
     * needs only that all fields are set before the first get().
     */
    @SuppressWarnings("unchecked")
    public final void initialize(final ApplicationContextModule applicationContextModuleParam,
        final MembershipModule membershipModuleParam, final NetworkModule networkModuleParam,
        final UtilsModuleDI utilsModuleDIParam) {
      // ICartBrowser (id 2) goes first because MembershipClient (id 1) needs it, and
      // AccountRepository (id 0) needs MembershipClient.
      this.providerICartBrowserProvider = DoubleCheck.provider(new SwitchingProvider<ICartBrowser>(singletonCImpl, 2));
      this.providerMembershipProvider = DoubleCheck.provider(new SwitchingProvider<MembershipClient>(singletonCImpl, 1));
      // First request chains through ids 1 and 2: AccountRepository needs MembershipClient, which
      // needs ICartBrowser; each result is then kept by its own DoubleCheck.
      this.providerAccountRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<AccountRepository>(singletonCImpl, 0));
      // APIClient (id 5) depends on AccountRepository, so asking for it first also builds
      // MembershipClient and ICartBrowser when they do not exist yet.
      this.providerAPIClientProvider = DoubleCheck.provider(new SwitchingProvider<APIClient>(singletonCImpl, 5));
      this.providerNetworkDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<NetworkDataSource>(singletonCImpl, 4));
      this.guestRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<GuestRepository>(singletonCImpl, 3));
      this.providerTrackHelperProvider = DoubleCheck.provider(new SwitchingProvider<SourceTracker>(singletonCImpl, 6));
      this.providerCBSRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<CBSRepository>(singletonCImpl, 7));
      this.globalDataFlowProvider = DoubleCheck.provider(new SwitchingProvider<GlobalDataFlow>(singletonCImpl, 8));
      // The database (id 10) is assigned before the RecoverPathDao provider (id 9) because the DAO
      // is obtained from it.
      this.providesAppDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<AppDatabase>(singletonCImpl, 10));
      this.providesRecoverPathDaoProvider = DoubleCheck.provider(new SwitchingProvider<RecoverPathDao>(singletonCImpl, 9));
    }

    /**
     * Body is empty, so the call leaves the application unchanged.
     */
    @Override
    public void injectApp(App app) {
    }

    /**
     * A new builder on each call; every retained component built from it shares this singleton
     * graph.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * Builds each singleton binding by id; every instance is wrapped in DoubleCheck in
     * initialize(...), so each case runs at most once per component.
     */
    public static final class SwitchingProvider<T> implements Provider<T> {
      public final SingletonCImpl singletonCImpl;

      public final int id;

      public SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      /**
       * For example, the first guestRepositoryProvider.get() runs case 3, which asks for
       * NetworkDataSource (case 4), then APIClient (case 5), then AccountRepository (case 0), then
       * MembershipClient (case 1) and ICartBrowser (case 2). Each of these is built once and
       * reused afterwards.
       */
      @SuppressWarnings({"unchecked", "rawtypes"})
      @Override
      public T get() {
        // The unchecked cast to T relies on each id being paired with a provider field of the
        // matching type in initialize(...).
        switch (id) {
          case 0: // com.ellerix.membership.repository.AccountRepository 
          // Goes through the scoped MembershipClient provider, so AccountRepository and
          // CBSRepository (case 7) share one client.
          return (T) MembershipModule_ProviderAccountRepositoryFactory.providerAccountRepository(singletonCImpl.membershipModule, singletonCImpl.providerMembershipProvider.get());

          case 1: // com.ellerix.membership.MembershipClient 
          // Needs the application context and the scoped ICartBrowser; GlobalDataFlow (case 8)
          // reuses this same client.
          return (T) NetworkModule_ProviderMembershipFactory.providerMembership(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providerICartBrowserProvider.get());

          case 2: // com.dravorix.data.network.ICartBrowser 
          return (T) NetworkModule_ProviderICartBrowserFactory.providerICartBrowser(singletonCImpl.networkModule);

          case 3: // com.dravorix.data.repository.GuestRepository 
          // Receives a fresh CacheRepository from cacheRepository(); the GuestRepository itself is
          // kept as a singleton.
          return (T) new GuestRepository(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providerNetworkDataSourceProvider.get(), singletonCImpl.cacheRepository());

          case 4: // com.dravorix.data.network.NetworkDataSource 
          // Wraps the scoped APIClient, so all network data access goes through one client
          // instance.
          return (T) NetworkModule_ProviderNetworkDataSourceFactory.providerNetworkDataSource(singletonCImpl.networkModule, singletonCImpl.providerAPIClientProvider.get());

          case 5: // com.meltevel.android.httpclient.APIClient 
          // Depends on the scoped AccountRepository; resolving it may trigger cases 0, 1 and 2 on
          // the first call.
          return (T) NetworkModule_ProviderAPIClientFactory.providerAPIClient(singletonCImpl.networkModule, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providerAccountRepositoryProvider.get());

          case 6: // com.dravorix.data.utils.SourceTracker 
          return (T) UtilsModuleDI_ProviderTrackHelperFactory.providerTrackHelper(singletonCImpl.utilsModuleDI, ApplicationContextModule_ProvideApplicationFactory.provideApplication(singletonCImpl.applicationContextModule));

          case 7: // com.ellerix.membership.repository.CBSRepository 
          return (T) MembershipModule_ProviderCBSRepositoryFactory.providerCBSRepository(singletonCImpl.membershipModule, singletonCImpl.providerMembershipProvider.get());

          case 8: // com.dravorix.data.GlobalDataFlow 
          return (T) new GlobalDataFlow(singletonCImpl.providerMembershipProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 9: // com.dravorix.data.database.dao.RecoverPathDao 
          // Gets the DAO from the scoped AppDatabase, so the first DAO request opens the database
          // through case 10.
          return (T) DaoModule_ProvidesRecoverPathDaoFactory.providesRecoverPathDao(singletonCImpl.providesAppDatabaseProvider.get());

          case 10: // com.dravorix.data.database.AppDatabase 
          // Built from the application context; DoubleCheck keeps a single AppDatabase for the
          // life of this component.
          return (T) DatabaseModule_ProvidesAppDatabaseFactory.providesAppDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          // Only ids 0 to 10 are valid; any other id throws AssertionError carrying that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
