/*
 * Binds a TextDialog's content text, a SmoothCheckBox with its text view, and a LinearLayout
 * same_view whose clicks go to onSame. The class is not final. A subclass binding would clear its
 * own views and then call this unbind, which clears these and ends in the base unbind.
 */
package com.hikvision.filebrowser.view.dialog;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.filebrowser.view.widget.SmoothCheckBox;

import display.interactive.filebrowser.R;

public class TextDialog_ViewBinding extends BaseDialogFragment_ViewBinding {
  private TextDialog target;

  private View sameView;

  @UiThread
  public TextDialog_ViewBinding(final TextDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mContentTV = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'mContentTV'", AppCompatTextView.class);
    target.mSameCB = Utils.findRequiredViewAsType(source, R.id.same_cb, "field 'mSameCB'", SmoothCheckBox.class);
    target.mSameTV = Utils.findRequiredViewAsType(source, R.id.same_tv, "field 'mSameTV'", AppCompatTextView.class);
    // same_view is looked up once. The one reference becomes the dialog's mSameView field, the
    // click source and the sameView kept for unbind.
    view = Utils.findRequiredView(source, R.id.same_view, "field 'mSameView' and method 'onSame'");
    target.mSameView = Utils.castView(view, R.id.same_view, "field 'mSameView'", LinearLayout.class);
    sameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSame();
      }
    });
  }

  @Override
  public void unbind() {
    TextDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mContentTV = null;
    target.mSameCB = null;
    target.mSameTV = null;
    target.mSameView = null;

    // sameView cannot be null here, because the required lookup in the constructor throws
    // otherwise.
    sameView.setOnClickListener(null);
    sameView = null;

    super.unbind();
  }
}
