/*
 * Supplies a DecompressDialog with its child-fragment injector, taken from the provider on each
 * injection; create only wraps the constructor. FilesFragment shows this dialog when a zip entry
 * is tapped and gets the choice back through onDecompressSelected.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a DecompressDialog using only the dispatching injector step; no fields of its own are
 * set.
 */
public final class DecompressDialog_MembersInjector implements MembersInjector<DecompressDialog> {
  /**
   * Set once in the constructor; the injector holds no other state.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public DecompressDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  public static MembersInjector<DecompressDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new DecompressDialog_MembersInjector(dispatchingInjector);
  }

  @Override
  public void injectMembers(DecompressDialog instance) {
    // A fresh get() is made per injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
