/*
 * Binds six required text views of a DetailDialog to its fields after the base views: name, size,
 * time, path, resolution and a resolution label. It adds no click handling. unbind nulls these
 * fields and then hands off to the base unbind, so the dialog must not touch them after unbinding.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

public final class DetailDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private DetailDialog target;

  @UiThread
  public DetailDialog_ViewBinding(DetailDialog target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the view is absent or is not an AppCompatTextView. After construction,
    // none of the six fields is null.
    target.mResolutionDescTV = Utils.findRequiredViewAsType(source, R.id.resolution_desc_tv, "field 'mResolutionDescTV'", AppCompatTextView.class);
    target.mNameTV = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'mNameTV'", AppCompatTextView.class);
    target.mResolutionTV = Utils.findRequiredViewAsType(source, R.id.resolution_tv, "field 'mResolutionTV'", AppCompatTextView.class);
    target.mSizeTV = Utils.findRequiredViewAsType(source, R.id.size_tv, "field 'mSizeTV'", AppCompatTextView.class);
    target.mTimeTV = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTV'", AppCompatTextView.class);
    target.mPathTV = Utils.findRequiredViewAsType(source, R.id.path_tv, "field 'mPathTV'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    DetailDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated unbind throw at the check above instead of clearing
    // the fields again.
    this.target = null;

    target.mResolutionDescTV = null;
    target.mNameTV = null;
    target.mResolutionTV = null;
    target.mSizeTV = null;
    target.mTimeTV = null;
    target.mPathTV = null;

    super.unbind();
  }
}
