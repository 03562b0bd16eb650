package com.hikvision.filebrowser.view.popup;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

/**
 * Binds FileMenuPopupWindow's grid of entries.
 */
public final class FileMenuPopupWindow_ViewBinding implements Unbinder {
  private FileMenuPopupWindow target;

  @UiThread
  public FileMenuPopupWindow_ViewBinding(FileMenuPopupWindow target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FileMenuPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
