/*
 * Builds UsbReceiver objects, passing each one a listener; get() and the instance newUsbReceiver()
 * take it from the stored provider at build time, while the static newUsbReceiver(listener) uses
 * the one given.
 */
package com.hikvision.filebrowser.data.receiver;

import dagger.internal.Factory;

public final class UsbReceiver_Factory implements Factory {
  private final javax.inject.Provider<UsbReceiver.UsbVolumeListener> listenerProvider;

  /**
   * The raw Factory type makes the result Object, so callers cast it to UsbReceiver.
   */
  @Override
  public Object get() {
    return newUsbReceiver();
  }

  public UsbReceiver_Factory(javax.inject.Provider<UsbReceiver.UsbVolumeListener> listenerProvider) {
    this.listenerProvider = listenerProvider;
  }

  public UsbReceiver newUsbReceiver() {
    return new UsbReceiver(listenerProvider.get());
  }

  public static UsbReceiver_Factory create(javax.inject.Provider<UsbReceiver.UsbVolumeListener> listenerProvider) {
    return new UsbReceiver_Factory(listenerProvider);
  }

  public static UsbReceiver newUsbReceiver(UsbReceiver.UsbVolumeListener listener) {
    return new UsbReceiver(listener);
  }
}
