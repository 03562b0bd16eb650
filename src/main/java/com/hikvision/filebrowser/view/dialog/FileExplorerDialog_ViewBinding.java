/*
 * Binds a FileExplorerDialog's back image and its RecyclerView on top of the base title and
 * buttons. A click on the back image calls onBack. unbind clears both fields, detaches the back
 * listener and then runs the base unbind.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

public final class FileExplorerDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private FileExplorerDialog target;

  private View backImgView;

  @UiThread
  public FileExplorerDialog_ViewBinding(final FileExplorerDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The message names both the field and the method. An exception from a missing back_img
    // therefore says which binding failed.
    view = Utils.findRequiredView(source, R.id.back_img, "field 'mBackImg' and method 'onBack'");
    target.mBackImg = Utils.castView(view, R.id.back_img, "field 'mBackImg'", AppCompatImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    // This lookup is required, so the dialog can rely on mRecyclerView being non-null once bound.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileExplorerDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mBackImg = null;
    target.mRecyclerView = null;

    backImgView.setOnClickListener(null);
    backImgView = null;

    super.unbind();
  }
}
