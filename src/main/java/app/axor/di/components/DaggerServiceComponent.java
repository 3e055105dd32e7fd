/*
 * Fills an AxorFCMService's injected fields using objects obtained from a parent
 * ApplicationComponent. Only the parent reference is stored. Each inject call takes the shared
 * preferences manager from the parent and builds a new PushSettingsPresenter. That presenter gets
 * the parent's API service and a new ConnectionDetector over the parent's context. Nothing is
 * cached here, so every injection receives fresh presenter and detector objects.
 */
package app.axor.di.components;

import app.axor.managers.ConnectionDetector;
import app.axor.presenter.PushSettingsPresenter;
import app.axor.services.AxorFCMService;
import app.axor.services.AxorFCMService_MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerServiceComponent implements ServiceComponent {
  private final ApplicationComponent applicationComponent;

  private DaggerServiceComponent(ApplicationComponent applicationComponentParam) {
    this.applicationComponent = applicationComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new detector on every call. A null context from the parent surfaces as a
   * NullPointerException carrying the given message.
   */
  private ConnectionDetector getConnectionDetector() {
    return new ConnectionDetector(
        Preconditions.checkNotNull(
            applicationComponent.context(),
            "Cannot return null from a non-@Nullable component method"));
  }

  private PushSettingsPresenter getPushSettingsPresenter() {
    return new PushSettingsPresenter(
        Preconditions.checkNotNull(
            applicationComponent.apiRequestService(),
            "Cannot return null from a non-@Nullable component method"),
        getConnectionDetector());
  }

  @Override
  public void inject(AxorFCMService axorFCMService) {
    injectAxorFCMService(axorFCMService);
  }

  /**
   * Sets the preferences manager first and then the presenter. The instance is returned, but
   * inject ignores the return value.
   */
  private AxorFCMService injectAxorFCMService(AxorFCMService instance) {
    AxorFCMService_MembersInjector.injectSharedPreferencesManager(
        instance,
        Preconditions.checkNotNull(
            applicationComponent.sharedPreferencesManager(),
            "Cannot return null from a non-@Nullable component method"));
    AxorFCMService_MembersInjector.injectPushSettingsPresenter(
        instance, getPushSettingsPresenter());
    return instance;
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }

    /**
     * Unlike the application builder there is no default here: build throws IllegalStateException
     * if applicationComponent was never set.
     */
    public ServiceComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerServiceComponent(applicationComponent);
    }
  }
}
