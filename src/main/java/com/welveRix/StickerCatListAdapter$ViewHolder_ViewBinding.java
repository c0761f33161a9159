/*
 * Binds each view field of a StickerCatListAdapter.ViewHolder to the child view with the matching
 * id in the given layout, and nulls those fields again on unbind. The constructor does every
 * lookup at once, so a missing id or a view of the wrong class fails when the holder is built
 * rather than at first use. A binding can be unbound once, since unbind drops its reference to the
 * holder.
 */
package com.welveRix;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallator.apps.stickerapp.R;

public class StickerCatListAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled. It becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  private StickerCatListAdapter.ViewHolder target;

  @UiThread
  public StickerCatListAdapter$ViewHolder_ViewBinding(StickerCatListAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at once if source has no view with this id or the view is not of the
    // given class. The quoted text names the field in that error.
    target.txtCat = Utils.findRequiredViewAsType(source, R.id.txtCat, "field 'txtCat'", TextView.class);
    target.txtSeeAll = Utils.findRequiredViewAsType(source, R.id.txtSeeAll, "field 'txtSeeAll'", TextView.class);
    target.imgCat1 = Utils.findRequiredViewAsType(source, R.id.imgCat1, "field 'imgCat1'", ImageView.class);
    target.txtSubCat1 = Utils.findRequiredViewAsType(source, R.id.txtSubCat1, "field 'txtSubCat1'", TextView.class);
    target.txtStickerCount1 = Utils.findRequiredViewAsType(source, R.id.txtStickerCount1, "field 'txtStickerCount1'", TextView.class);
    target.imgCat2 = Utils.findRequiredViewAsType(source, R.id.imgCat2, "field 'imgCat2'", ImageView.class);
    target.txtSubCat2 = Utils.findRequiredViewAsType(source, R.id.txtSubCat2, "field 'txtSubCat2'", TextView.class);
    target.txtStickerCount2 = Utils.findRequiredViewAsType(source, R.id.txtStickerCount2, "field 'txtStickerCount2'", TextView.class);
    target.imgCat3 = Utils.findRequiredViewAsType(source, R.id.imgCat3, "field 'imgCat3'", ImageView.class);
    target.txtSubCat3 = Utils.findRequiredViewAsType(source, R.id.txtSubCat3, "field 'txtSubCat3'", TextView.class);
    target.txtStickerCount3 = Utils.findRequiredViewAsType(source, R.id.txtStickerCount3, "field 'txtStickerCount3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerCatListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and stops here, before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCat = null;
    target.txtSeeAll = null;
    target.imgCat1 = null;
    target.txtSubCat1 = null;
    target.txtStickerCount1 = null;
    target.imgCat2 = null;
    target.txtSubCat2 = null;
    target.txtStickerCount2 = null;
    target.imgCat3 = null;
    target.txtSubCat3 = null;
    target.txtStickerCount3 = null;
  }
}
