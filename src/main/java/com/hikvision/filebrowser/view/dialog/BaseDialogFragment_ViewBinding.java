/*
 * Binds the shared dialog views to fields of a BaseDialogFragment: an optional title and optional
 * negative and positive buttons. Clicks on the buttons go to its onNegative and onPositive. Each
 * dialog-specific binding extends this class and calls this constructor first, so these views are
 * bound before its own. Each one also ends its own unbind by calling unbind here.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import display.interactive.filebrowser.R;

public class BaseDialogFragment_ViewBinding implements Unbinder {
  private BaseDialogFragment target;

  /**
   * Set only when the button exists in the layout, so unbind knows whether there is a listener to
   * remove.
   */
  private View negativeBtnView;

  private View positiveBtnView;

  @UiThread
  public BaseDialogFragment_ViewBinding(final BaseDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mTitleTV = Utils.findOptionalViewAsType(source, R.id.title_tv, "field 'mTitleTV'", AppCompatTextView.class);
    // Uses findViewById rather than a required lookup. A layout without this button leaves
    // mNegativeBtn null and gets no listener, instead of throwing.
    view = source.findViewById(R.id.negative_btn);
    target.mNegativeBtn = Utils.castView(view, R.id.negative_btn, "field 'mNegativeBtn'", AppCompatButton.class);
    if (view != null) {
      negativeBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onNegative();
        }
      });
    }
    view = source.findViewById(R.id.positive_btn);
    target.mPositiveBtn = Utils.castView(view, R.id.positive_btn, "field 'mPositiveBtn'", AppCompatButton.class);
    if (view != null) {
      positiveBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onPositive();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseDialogFragment target = this.target;
    // The first unbind sets target to null, so a second call throws here.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTitleTV = null;
    target.mNegativeBtn = null;
    target.mPositiveBtn = null;

    // Removing the listeners matters because each anonymous listener holds the dialog through the
    // captured target. A detached view would otherwise keep the dialog reachable.
    if (negativeBtnView != null) {
      negativeBtnView.setOnClickListener(null);
      negativeBtnView = null;
    }
    if (positiveBtnView != null) {
      positiveBtnView.setOnClickListener(null);
      positiveBtnView = null;
    }
  }
}
