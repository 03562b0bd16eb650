/*
 * Binds a ProgressDialog's NumberProgressBar and a text view after the base views. unbind clears
 * them before the base unbind runs.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import com.daimajia.numberprogressbar.NumberProgressBar;

import display.interactive.filebrowser.R;

public final class ProgressDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private ProgressDialog target;

  @UiThread
  public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
    super(target, source);

    this.target = target;

    // Both lookups are optional. A layout lacking progress_bar or will_tv leaves the matching
    // field null, so the dialog has to null-check them before use.
    target.mProgressBar = Utils.findOptionalViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", NumberProgressBar.class);
    target.mWillTV = Utils.findOptionalViewAsType(source, R.id.will_tv, "field 'mWillTV'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    ProgressDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mProgressBar = null;
    target.mWillTV = null;

    super.unbind();
  }
}
