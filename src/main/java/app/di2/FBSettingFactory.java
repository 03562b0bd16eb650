/*
 * Dagger factory for FBSetting: each get() pulls the current MainActivity from its provider and
 * passes it to the module's provideSetting, rejecting a null result.
 */
package app.di2;

import com.hikvision.filebrowser.presentation.model.FBSetting;
import com.hikvision.filebrowser.view.activity.MainActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies FBSetting from MainActivityProvidesModule for the current activity.
 */
public final class FBSettingFactory implements Factory<FBSetting> {
  private final MainActivityProvidesModule module;

  private final Provider<MainActivity> activityProvider;

  public FBSettingFactory(MainActivityProvidesModule module, Provider<MainActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public FBSetting get() {
    // No caching here; every call invokes provideSetting again.
    return provideSetting(module, activityProvider.get());
  }

  public static FBSettingFactory create(MainActivityProvidesModule module,
      Provider<MainActivity> activityProvider) {
    return new FBSettingFactory(module, activityProvider);
  }

  /**
   * Static so callers can pass a specific activity directly instead of going through a Provider.
   */
  public static FBSetting provideSetting(MainActivityProvidesModule instance, MainActivity activity) {
    // A null from provideSetting becomes a NullPointerException with this message instead of
    // entering the graph.
    return Preconditions.checkNotNull(instance.provideSetting(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
