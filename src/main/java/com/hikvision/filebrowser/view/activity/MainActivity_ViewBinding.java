/*
 * Butter Knife binding for MainActivity. After the base binding fills activity_parent, it looks up
 * the toolbar, navigation and file-type views under the root, stores typed references in the
 * activity's fields and wires debounced click listeners to the matching handler methods. A lookup
 * throws when a required view is missing or has the wrong type, so the layout must contain every
 * id used here. unbind reverses this: it nulls the activity's fields, detaches listeners through
 * the view references kept here, and then lets the base class clear its own field.
 */
package com.hikvision.filebrowser.view.activity;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hikvision.filebrowser.view.widget.LeftNavigationView;
import com.hikvision.filebrowser.view.widget.PathLayout;
import com.hikvision.filebrowser.view.widget.StereoView;

import display.interactive.filebrowser.R;

public final class MainActivity_ViewBinding extends BaseHikActivity_ViewBinding {
  private MainActivity target;

  /**
   * Clicked views are kept here, apart from the activity's fields, so that unbind can detach their
   * listeners, including views such as exit_tv and about_tv that have no field in the activity.
   */
  private View selectAllView;
  private View copyView;
  private View cutView;
  private View deleteView;
  private View shareView;
  private View completeView;
  private View undoView;
  private View redoView;
  private View editView;
  private View newDirView;
  private View sortView;
  private View showTypeView;
  private View avButton;
  private View txtButton;
  private View picButton;
  private View allButton;
  private View exitView;
  private View aboutView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Binds against the whole window, so the activity must already have its content set, or the
    // required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    // The base binding runs first and keeps its own target reference, which its unbind checks
    // separately.
    super(target, source);

    this.target = target;

    // The description string only names the field in the exception thrown when the view is absent
    // or is not a LeftNavigationView.
    target.mLeftNV = Utils.findRequiredViewAsType(source, R.id.left_nv, "field 'mLeftNV'", LeftNavigationView.class);  //左侧导航栏
    target.mPathLayout = Utils.findRequiredViewAsType(source, R.id.path_layout, "field 'mPathLayout'", PathLayout.class); //Path布局
    View view;
    view = Utils.findRequiredView(source, R.id.select_all_img, "field 'mSelectAllImg' and method 'onSelectAll'");
    target.mSelectAllImg = Utils.castView(view, R.id.select_all_img, "field 'mSelectAllImg'", AppCompatImageView.class);
    selectAllView = view;
    // Butter Knife's debouncing listeners share one enabled flag: after any of them fires, clicks
    // are ignored until the main thread re-enables the flag on its next pass, so a second fast
    // tap, even on another button, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAll(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copy_img, "field 'mCopyImg' and method 'onCopy'");
    target.mCopyImg = Utils.castView(view, R.id.copy_img, "field 'mCopyImg'", AppCompatImageView.class);
    copyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCopy();
      }
    });
    view = Utils.findRequiredView(source, R.id.cut_img, "field 'mCutImg' and method 'onCut'");
    target.mCutImg = Utils.castView(view, R.id.cut_img, "field 'mCutImg'", AppCompatImageView.class);
    cutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCut();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_img, "field 'mDeleteImg' and method 'onDelete'");
    target.mDeleteImg = Utils.castView(view, R.id.delete_img, "field 'mDeleteImg'", AppCompatImageView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDelete();
      }
    });
    view = Utils.findRequiredView(source, R.id.share_img, "field 'mShareImg' and method 'onShare'");
    target.mShareImg = Utils.castView(view, R.id.share_img, "field 'mShareImg'", AppCompatImageView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.complete_tv, "field 'mCompleteTV' and method 'onComplete'");
    target.mCompleteTV = Utils.castView(view, R.id.complete_tv, "field 'mCompleteTV'", AppCompatTextView.class);
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onComplete();
      }
    });
    view = Utils.findRequiredView(source, R.id.undo_img, "field 'mUndoImg' and method 'onUndo'");
    target.mUndoImg = Utils.castView(view, R.id.undo_img, "field 'mUndoImg'", AppCompatImageView.class);
    undoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUndo();
      }
    });
    view = Utils.findRequiredView(source, R.id.redo_img, "field 'mRedoImg' and method 'onRedo'");
    target.mRedoImg = Utils.castView(view, R.id.redo_img, "field 'mRedoImg'", AppCompatImageView.class);
    redoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRedo();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_img, "field 'mEditImg' and method 'onEdit'");
    target.mEditImg = Utils.castView(view, R.id.edit_img, "field 'mEditImg'", AppCompatImageView.class);
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEdit();
      }
    });
    view = Utils.findRequiredView(source, R.id.new_dir_img, "field 'mNewDirImg' and method 'onNewDir'");
    target.mNewDirImg = Utils.castView(view, R.id.new_dir_img, "field 'mNewDirImg'", AppCompatImageView.class);
    newDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewDir();
      }
    });
    // This view carries two handlers: a debounced tap calls onSort and a long press calls
    // onSortType.
    view = Utils.findRequiredView(source, R.id.sort_img, "field 'mSortImg', method 'onSort', and method 'onSortType'");
    target.mSortImg = Utils.castView(view, R.id.sort_img, "field 'mSortImg'", AppCompatImageView.class);
    sortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSort(p0);
      }
    });
    // The long-click listener is not debounced; onSortType's boolean goes back to the framework,
    // and returning true consumes the press so that no click follows it.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onSortType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.show_type_img, "field 'mShowTypeImg' and method 'onShowType'");
    target.mShowTypeImg = Utils.castView(view, R.id.show_type_img, "field 'mShowTypeImg'", AppCompatImageView.class);
    showTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowType(p0);
      }
    });
    // The bottom view is only stored and gets no listener, so unbind only nulls its field.
    target.mBottomSV = Utils.findRequiredViewAsType(source, R.id.bottom_sv, "field 'mBottomSV'", StereoView.class);
    // All four file-type buttons share onFileType and pass the clicked view, so the handler must
    // tell them apart by the view itself, for instance by its id.
    view = Utils.findRequiredView(source, R.id.av_btn, "method 'onFileType'");
    avButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_btn, "method 'onFileType'");
    txtButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pic_btn, "method 'onFileType'");
    picButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_btn, "method 'onFileType'");
    allButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFileType(p0);
      }
    });
    // The exit and about views get handlers but no activity field; only this binding holds them.
    view = Utils.findRequiredView(source, R.id.exit_tv, "method 'onExit'");
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.about_tv, "method 'onAbout'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAbout();
      }
    });
    // The same four buttons are looked up again for the list, in the order all, pic, txt, av,
    // which differs from the order their listeners were bound. Each lookup throws rather than
    // return null, so the null filter never shortens the list and it always holds four.
    target.mFileTypeBtns = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.all_btn, "field 'mFileTypeBtns'", AppCompatButton.class),
        Utils.findRequiredViewAsType(source, R.id.pic_btn, "field 'mFileTypeBtns'", AppCompatButton.class),
        Utils.findRequiredViewAsType(source, R.id.txt_btn, "field 'mFileTypeBtns'", AppCompatButton.class),
        Utils.findRequiredViewAsType(source, R.id.av_btn, "field 'mFileTypeBtns'", AppCompatButton.class));
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws here before anything is touched, because the first one set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field this binding set, so code in the activity that runs after unbind must
    // not assume these fields are non-null.
    target.mLeftNV = null;
    target.mPathLayout = null;
    target.mSelectAllImg = null;
    target.mCopyImg = null;
    target.mCutImg = null;
    target.mDeleteImg = null;
    target.mShareImg = null;
    target.mCompleteTV = null;
    target.mUndoImg = null;
    target.mRedoImg = null;
    target.mEditImg = null;
    target.mNewDirImg = null;
    target.mSortImg = null;
    target.mShowTypeImg = null;
    target.mBottomSV = null;
    target.mFileTypeBtns = null;

    // The anonymous listeners capture target, so removing each one breaks the link from its view
    // back to the activity; the view references are then dropped as well.
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    copyView.setOnClickListener(null);
    copyView = null;
    cutView.setOnClickListener(null);
    cutView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    completeView.setOnClickListener(null);
    completeView = null;
    undoView.setOnClickListener(null);
    undoView = null;
    redoView.setOnClickListener(null);
    redoView = null;
    editView.setOnClickListener(null);
    editView = null;
    newDirView.setOnClickListener(null);
    newDirView = null;
    sortView.setOnClickListener(null);
    // The sort view had two listeners, so both are removed.
    sortView.setOnLongClickListener(null);
    sortView = null;
    showTypeView.setOnClickListener(null);
    showTypeView = null;
    avButton.setOnClickListener(null);
    avButton = null;
    txtButton.setOnClickListener(null);
    txtButton = null;
    picButton.setOnClickListener(null);
    picButton = null;
    allButton.setOnClickListener(null);
    allButton = null;
    exitView.setOnClickListener(null);
    exitView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;

    // Called last so the base class clears activity_parent and its own target; calling it a second
    // time would throw there.
    super.unbind();
  }
}
