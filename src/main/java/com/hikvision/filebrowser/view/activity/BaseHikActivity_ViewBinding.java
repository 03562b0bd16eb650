/*
 * Butter Knife binding for BaseHikActivity: it finds activity_parent under the given root, which
 * defaults to the window's decor view, and stores it in the activity.
 */
package com.hikvision.filebrowser.view.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import display.interactive.filebrowser.R;

/**
 * BaseHikActivity基类的viewbinding
 */
public class BaseHikActivity_ViewBinding implements Unbinder {
  private BaseHikActivity target;

  @UiThread
  public BaseHikActivity_ViewBinding(BaseHikActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseHikActivity_ViewBinding(BaseHikActivity target, View source) {
    this.target = target;

    target.mActivityParent = source.findViewById(R.id.activity_parent); //注入父View空间
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseHikActivity target = this.target;
    // Unbinding twice throws, so a subclass must call this only once, after clearing its own
    // bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivityParent = null;
  }
}
