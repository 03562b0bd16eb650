/*
 * Binds the ProgressWheel of a ProgressNoLimitDialog after the base views. unbind clears it and
 * then delegates to the base unbind.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.hikvision.filebrowser.view.widget.ProgressWheel;

import display.interactive.filebrowser.R;

public final class ProgressNoLimitDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private ProgressNoLimitDialog target;

  @UiThread
  public ProgressNoLimitDialog_ViewBinding(ProgressNoLimitDialog target, View source) {
    super(target, source);

    this.target = target;

    // Unlike the optional bar in ProgressDialog, this lookup is required. A layout without
    // progress_bar, or with another view type under that id, makes construction throw.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressWheel.class);
  }

  @Override
  public void unbind() {
    ProgressNoLimitDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mProgressBar = null;

    super.unbind();
  }
}
