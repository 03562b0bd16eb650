/*
 * Dagger factory for the USB volume listener binding. get() takes the current MainActivity from
 * its provider and routes it through the static provideUsbVolumeListener, which calls the module
 * and rejects a null result. create is the static way to build the factory, and the static method
 * reaches the module without a factory instance.
 */
package app.di2;

import com.hikvision.filebrowser.data.receiver.UsbReceiver;
import com.hikvision.filebrowser.view.activity.MainActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces the USB volume listener from MainActivityProvidesModule using the current activity.
 */
public final class UsbVolumeListenerFactory implements Factory<UsbReceiver.UsbVolumeListener> {
  /**
   * Module whose provideUsbVolumeListener turns the activity into the listener.
   */
  private final MainActivityProvidesModule module;

  private final Provider<MainActivity> activityProvider;

  public UsbVolumeListenerFactory(MainActivityProvidesModule module, Provider<MainActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public UsbReceiver.UsbVolumeListener get() {
    // Each call asks the provider and module again; no instance is kept.
    return provideUsbVolumeListener(module, activityProvider.get());
  }

  /**
   * Same as calling the constructor with these two arguments.
   */
  public static UsbVolumeListenerFactory create(MainActivityProvidesModule module,
      Provider<MainActivity> activityProvider) {
    return new UsbVolumeListenerFactory(module, activityProvider);
  }

  public static UsbReceiver.UsbVolumeListener provideUsbVolumeListener(MainActivityProvidesModule instance,
      MainActivity activity) {
    // Throws here if the module returns null, since the binding is not marked nullable.
    return Preconditions.checkNotNull(instance.provideUsbVolumeListener(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
