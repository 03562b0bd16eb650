/*
 * Supplies the layout resource used for each path item.
 */
package com.hikvision.filebrowser.view.activity;

import display.interactive.filebrowser.R;

/**
 * 路径Item提供者
 */
public class ItemPathLayoutProvider {
  public int getLayoutId() {
    return R.layout.item_path;
  }
}
