/*
 * Wires the views of a DownloadPackStickerActivity into its fields and sends clicks on the
 * download button to its onViewClicked; unbind undoes all of it. The constructor looks up each
 * view by id under a root view, assigns it to the activity field and attaches a debouncing click
 * listener. unbind clears those fields and removes the listener. Construct it on the UI thread
 * once the content view is set, and call unbind at most once.
 */
package com.dorveDex;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallator.apps.stickerapp.R;

public class DownloadPackStickerActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterwards, which is how a second unbind is detected.
   */
  private DownloadPackStickerActivity target;

  /**
   * Kept only so unbind can detach the click listener from the same view.
   */
  private View rlDownloadBtnView;

  @UiThread
  public DownloadPackStickerActivity_ViewBinding(DownloadPackStickerActivity target) {
    // Uses the window's decor view as the search root, so every id in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadPackStickerActivity_ViewBinding(final DownloadPackStickerActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent from the source tree or
    // the view has another type.
    target.rvPackAllSticker = Utils.findRequiredViewAsType(source, R.id.rv_pack_all_sticker, "field 'rvPackAllSticker'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.ivPackThumbDownload = Utils.findRequiredViewAsType(source, R.id.iv_pack_thumb_download, "field 'ivPackThumbDownload'", ImageView.class);
    target.tvPackTitleDownload = Utils.findRequiredViewAsType(source, R.id.tv_pack_title_download, "field 'tvPackTitleDownload'", TextView.class);
    target.tvStickerSizeDownload = Utils.findRequiredViewAsType(source, R.id.tv_sticker_size_download, "field 'tvStickerSizeDownload'", TextView.class);
    target.tvDownloadStickers = Utils.findRequiredViewAsType(source, R.id.tv_download_stickers, "field 'tvDownloadStickers'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'rlProgress'", RelativeLayout.class);
    target.progressBarStickerDownload = Utils.findRequiredViewAsType(source, R.id.progress_bar_sticker_download, "field 'progressBarStickerDownload'", ProgressBar.class);
    target.tvDownloadingProgressPercentage = Utils.findRequiredViewAsType(source, R.id.tv_downloading_progress_percentage, "field 'tvDownloadingProgressPercentage'", TextView.class);
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // given the listener.
    view = Utils.findRequiredView(source, R.id.rl_download_btn, "field 'rlDownloadBtn' and method 'onViewClicked'");
    target.rlDownloadBtn = Utils.castView(view, R.id.rl_download_btn, "field 'rlDownloadBtn'", RelativeLayout.class);
    rlDownloadBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onViewClicked only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadPackStickerActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvPackAllSticker = null;
    target.progressBar = null;
    target.ivPackThumbDownload = null;
    target.tvPackTitleDownload = null;
    target.tvStickerSizeDownload = null;
    target.tvDownloadStickers = null;
    target.rlProgress = null;
    target.progressBarStickerDownload = null;
    target.tvDownloadingProgressPercentage = null;
    target.rlDownloadBtn = null;

    // Removing the listener drops the anonymous class's reference to the activity, so this view no
    // longer keeps it alive.
    rlDownloadBtnView.setOnClickListener(null);
    rlDownloadBtnView = null;
  }
}
