package app.di2;

import com.hikvision.filebrowser.data.receiver.UsbReceiver;
import com.hikvision.filebrowser.view.activity.MainActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Produces the USB volume listener from MainActivityModule2 using the current activity.
 */
public final class UsbReceiverFactory implements Factory<UsbReceiver.UsbVolumeListener> {
  private final MainActivityModule2 module;

  private final Provider<MainActivity> activityProvider;

  public UsbReceiverFactory(MainActivityModule2 module, Provider<MainActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public UsbReceiver.UsbVolumeListener get() {
    // Each call asks the provider and module again; no instance is kept.
    return provideUsbReceiver(module, activityProvider.get());
  }

  public static UsbReceiverFactory create(MainActivityModule2 module,
      Provider<MainActivity> activityProvider) {
    return new UsbReceiverFactory(module, activityProvider);
  }

  public static UsbReceiver.UsbVolumeListener provideUsbReceiver(MainActivityModule2 instance,
      MainActivity activity) {
    // Throws here if the module returns null, since the binding is not marked nullable.
    return Preconditions.checkNotNull(instance.provideUsbReceiver(activity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
