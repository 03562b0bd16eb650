package com.hikvision.filebrowser.view.popup;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

/**
 * Binds SortPopupWindow's two options and their click handlers.
 */
public final class SortPopupWindow_ViewBinding implements Unbinder {
  private SortPopupWindow target;

  private View nameView;
  private View timeView;

  @UiThread
  public SortPopupWindow_ViewBinding(final SortPopupWindow target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.name_tv, "field 'mNameTV' and method 'onName'");
    target.mNameTV = Utils.castView(view, R.id.name_tv, "field 'mNameTV'", AppCompatTextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_tv, "field 'mTimeTV' and method 'onTime'");
    target.mTimeTV = Utils.castView(view, R.id.time_tv, "field 'mTimeTV'", AppCompatTextView.class);
    timeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTime(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SortPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTV = null;
    target.mTimeTV = null;

    nameView.setOnClickListener(null);
    nameView = null;
    timeView.setOnClickListener(null);
    timeView = null;
  }
}
