/*
 * Fills the view holder's ivSticker from its item view and clears it on unbind. Unlike the
 * activity bindings it has no decor-view constructor, so the caller always passes the view to
 * search.
 */
package com.welveRix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.apps.stickerapp.R;

/**
 * Binding class for the sticker cell: its one image is required.
 */
public class SubCatStickersListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubCatStickersListAdapter.ViewHolder target;

  @UiThread
  public SubCatStickersListAdapter$ViewHolder_ViewBinding(SubCatStickersListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivSticker = Utils.findRequiredViewAsType(source, R.id.iv_sticker, "field 'ivSticker'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubCatStickersListAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first one sets target to null before clearing the field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSticker = null;
  }
}
