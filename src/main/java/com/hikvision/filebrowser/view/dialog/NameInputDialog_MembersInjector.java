/*
 * Gives a NameInputDialog its child-fragment injector and nothing else; create only wraps the
 * constructor. FilesFragment uses this dialog for new-folder and rename names and reads the entry
 * back with getInputText in the positive callback.
 */
package com.hikvision.filebrowser.view.dialog;

import androidx.fragment.app.Fragment;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

/**
 * Injects a NameInputDialog using only the dispatching injector step; no fields of its own are
 * set.
 */
public final class NameInputDialog_MembersInjector implements MembersInjector<NameInputDialog> {
  /**
   * Set once in the constructor, so one injector can serve every dialog of this type.
   */
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector;

  public NameInputDialog_MembersInjector(Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    this.dispatchingInjector = dispatchingInjector;
  }

  public static MembersInjector<NameInputDialog> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingInjector) {
    return new NameInputDialog_MembersInjector(dispatchingInjector);
  }

  @Override
  public void injectMembers(NameInputDialog instance) {
    // A fresh get() is made per injection.
    dagger.android.support.DaggerAppCompatDialogFragment_MembersInjector.injectChildFragmentInjector(instance, dispatchingInjector.get());
  }
}
