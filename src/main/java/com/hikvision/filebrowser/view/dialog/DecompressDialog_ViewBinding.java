/*
 * Binds a DecompressDialog's current-file text view and two further views. Clicks on all three go
 * to its single onClicked method along with the clicked view, so the dialog must tell them apart
 * by the view it is passed. The base views are bound first, then these. unbind reverses the order:
 * it clears these before delegating to the base unbind.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

public final class DecompressDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private DecompressDialog target;

  private View currentFileView;

  private View currentTvView;

  private View thirdTvView;

  @UiThread
  public DecompressDialog_ViewBinding(final DecompressDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // This is a required lookup. If current_file_tv is missing or not an AppCompatTextView,
    // ButterKnife throws IllegalStateException during construction.
    view = Utils.findRequiredView(source, R.id.current_file_tv, "field 'mCurrentFileTV' and method 'onClicked'");
    target.mCurrentFileTV = Utils.castView(view, R.id.current_file_tv, "field 'mCurrentFileTV'", AppCompatTextView.class);
    currentFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    // current_tv and third_tv get no field on the dialog. Only their references are kept here, so
    // unbind can detach their listeners.
    view = Utils.findRequiredView(source, R.id.current_tv, "method 'onClicked'");
    currentTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_tv, "method 'onClicked'");
    thirdTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DecompressDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCurrentFileTV = null;

    // No null checks are needed. A constructed binding always holds all three views, because a
    // missing one makes the constructor throw.
    currentFileView.setOnClickListener(null);
    currentFileView = null;
    currentTvView.setOnClickListener(null);
    currentTvView = null;
    thirdTvView.setOnClickListener(null);
    thirdTvView = null;

    // The base unbind runs last and clears the title and buttons.
    super.unbind();
  }
}
