/*
 * Binds an InputDialog's required text input field and the TextInputLayout, both after the base
 * views. No listeners are added here. The class is not final, so it can be extended further, and
 * unbind clears the two fields before the base unbind.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import display.interactive.filebrowser.R;

public class InputDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private InputDialog target;

  @UiThread
  public InputDialog_ViewBinding(InputDialog target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the view is missing or of another type, so both
    // fields are non-null after construction.
    target.mContentET = Utils.findRequiredViewAsType(source, R.id.content_et, "field 'mContentET'", TextInputEditText.class);
    target.mContentTIL = Utils.findRequiredViewAsType(source, R.id.content_til, "field 'mContentTIL'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    InputDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContentET = null;
    target.mContentTIL = null;

    super.unbind();
  }
}
