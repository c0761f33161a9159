/*
 * Binds the image, title and tile layout fields of a SubCatListAdapter.ViewHolder to their views
 * by id, failing at construction if any is missing or of the wrong class. unbind nulls them and
 * can run once per binding.
 */
package com.welveRix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.apps.stickerapp.R;

public class SubCatListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SubCatListAdapter.ViewHolder target;

  @UiThread
  public SubCatListAdapter$ViewHolder_ViewBinding(SubCatListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgCat1 = Utils.findRequiredViewAsType(source, R.id.imgCat1, "field 'imgCat1'", ImageView.class);
    target.txtSubCat1 = Utils.findRequiredViewAsType(source, R.id.txtSubCat1, "field 'txtSubCat1'", TextView.class);
    target.mainLayOut = Utils.findRequiredViewAsType(source, R.id.mainLayOut, "field 'mainLayOut'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubCatListAdapter.ViewHolder target = this.target;
    // target is null after the first unbind, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgCat1 = null;
    target.txtSubCat1 = null;
    target.mainLayOut = null;
  }
}
