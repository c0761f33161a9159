/*
 * Feeds a RecyclerView one row per category: the category name, a see-all link and up to three
 * subcategory thumbnails loaded with Picasso. Every tap passes through an ad gate on the static
 * counter CommonUtils.ADS_HOMESCREEN_CLICK. Below 5 the counter is incremented and the tap
 * navigates at once. At 5 an interstitial is shown if one is loaded, and the tap is saved in
 * clickView, clickPosition and click3Sticker so the ad's close callback can replay it. Direct and
 * replayed taps both go through clickViewAll or clickStickerDownload, which start the next screen
 * with the chosen bean as the "bean" extra.
 */
package com.welveRix;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorveDex.DownloadPackStickerActivity;
import com.dorveDex.SubCategoryListActivity;
import com.vallator.apps.stickerapp.R;
import com.bean.CategoryBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.util.CommonUtils;
import com.util.FbAdmobAdsUtils;

import java.util.ArrayList;

public class StickerCatListAdapter extends RecyclerView.Adapter<StickerCatListAdapter.ViewHolder> {

    /**
     * Held as given, not copied. Binds and replayed taps both index into it, so it must still hold
     * the same rows when an ad closes.
     */
    ArrayList<CategoryBean> categories;
    Activity activity;
    FbAdmobAdsUtils fbAdmobAdsUtils;
    /**
     * These fields record the pending tap before any ad is shown. clickPosition is the row.
     * clickView picks the target: 1 for the see-all list, any other value for a sticker pack.
     * click3Sticker is the thumbnail slot, 0 to 2. Each tap overwrites them, so only the latest
     * tap is kept.
     */
    int clickPosition = 0;
    int clickView = 1;
    int click3Sticker = 0;

    InterstitialAd mInterstitialAdAdmob;
    com.facebook.ads.InterstitialAd mInterstitialAdFB;

    public StickerCatListAdapter(Activity activity, @NonNull ArrayList<CategoryBean> categories) {
        this.activity = activity;
        this.categories = categories;
        fbAdmobAdsUtils = new FbAdmobAdsUtils(activity);
        initAds();
    }

    /**
     * Fetches new ad objects from fbAdmobAdsUtils and attaches listeners. It runs from the
     * constructor and again from each close callback, so a shown ad is replaced by a fresh object
     * with fresh listeners before the saved tap is replayed.
     */
    private void initAds() {
        mInterstitialAdAdmob = fbAdmobAdsUtils.getInterstitialAdmobAds();
        mInterstitialAdFB = fbAdmobAdsUtils.getInterstitialAdsFB();

        mInterstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload the ads and continue with the navigation the ad interrupted
                initAds();
                // Replays the saved tap: 1 reopens the category list, any other value opens the
                // saved slot's pack.
                if (clickView == 1) {
                    clickViewAll(clickPosition);
                } else {
                    clickStickerDownload(clickPosition, click3Sticker);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Same reload-then-replay as the FB listener, run when the AdMob interstitial is closed.
        mInterstitialAdAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                initAds();
                if (clickView == 1) {
                    clickViewAll(clickPosition);
                } else {
                    clickStickerDownload(clickPosition, click3Sticker);
                }
            }
        });
    }

    @Override
    @NonNull
    public StickerCatListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sticker_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    /**
     * The click listeners made here capture index, so each opens the row it was bound for. All
     * four listeners write the same adapter-wide pending fields.
     */
    @Override
    public void onBindViewHolder(@NonNull StickerCatListAdapter.ViewHolder holder, final int index) {
        holder.txtCat.setText(categories.get(index).name);

        // Thumbnails are filled only while the list has that many entries. With fewer than three
        // subcategories the extra slots are emptied, as a recycled holder may still show another
        // category's image, title and click listener.
        if (categories.get(index).subCatBeans != null && categories.get(index).subCatBeans.size() > 0) {
            // Slot 0 shows the first subcategory. Slots 1 and 2 below follow the same pattern,
            // guarded by size checks of 1 and 2.
            holder.txtSubCat1.setText(categories.get(index).subCatBeans.get(0).name);
            Picasso.with(activity).load(categories.get(index).subCatBeans.get(0).image).placeholder(R.drawable.progress_view).into(holder.imgCat1);

            holder.imgCat1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Saved so a close callback can replay this tap as a pack download from slot
                    // 0.
                    clickView = 2;
                    clickPosition = index;
                    click3Sticker = 0;

                    // At 5 an ad is tried. Showing one resets the counter to 1 and defers
                    // navigation. For example, starting from 1, four taps raise it to 2, 3, 4 and
                    // 5 and open at once; the fifth tap shows an ad. So when an ad is loaded, one
                    // tap in five shows it.
                    if (CommonUtils.ADS_HOMESCREEN_CLICK == 5) {
                        if (mInterstitialAdFB.isAdLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            // Navigation now waits for the ad to close. The FB ad is tried before
                            // the AdMob one.
                            mInterstitialAdFB.show();
                        } else if (mInterstitialAdAdmob.isLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            mInterstitialAdAdmob.show();
                        } else {
                            // No ad is loaded, so the counter stays at 5 and this tap opens
                            // directly. The next tap tries an ad again.
                            clickStickerDownload(index, click3Sticker);
                        }
                    } else {
                        CommonUtils.ADS_HOMESCREEN_CLICK++;
                        clickStickerDownload(index, click3Sticker);
                    }
                }
            });

        } else {
            emptySlot(holder.imgCat1, holder.txtSubCat1);
        }

        if (categories.get(index).subCatBeans != null && categories.get(index).subCatBeans.size() > 1) {
            Picasso.with(activity).load(categories.get(index).subCatBeans.get(1).image).placeholder(R.drawable.progress_view).into(holder.imgCat2);
            holder.txtSubCat2.setText(categories.get(index).subCatBeans.get(1).name);
            holder.imgCat2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate as slot 0, saving slot 1 for replay.
                    clickView = 2;
                    clickPosition = index;
                    click3Sticker = 1;
                    if (CommonUtils.ADS_HOMESCREEN_CLICK == 5) {
                        if (mInterstitialAdFB.isAdLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            mInterstitialAdFB.show();
                        } else if (mInterstitialAdAdmob.isLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            mInterstitialAdAdmob.show();
                        } else {
                            clickStickerDownload(index, click3Sticker);
                        }
                    } else {
                        CommonUtils.ADS_HOMESCREEN_CLICK++;
                        clickStickerDownload(index, click3Sticker);
                    }
                }
            });
        } else {
            emptySlot(holder.imgCat2, holder.txtSubCat2);
        }

        if (categories.get(index).subCatBeans != null && categories.get(index).subCatBeans.size() > 2) {
            Picasso.with(activity).load(categories.get(index).subCatBeans.get(2).image).placeholder(R.drawable.progress_view).into(holder.imgCat3);
            holder.txtSubCat3.setText(categories.get(index).subCatBeans.get(2).name);

            holder.imgCat3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same gate again, saving slot 2 for replay.
                    clickView = 2;
                    clickPosition = index;
                    click3Sticker = 2;
                    if (CommonUtils.ADS_HOMESCREEN_CLICK == 5) {
                        if (mInterstitialAdFB.isAdLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            mInterstitialAdFB.show();
                        } else if (mInterstitialAdAdmob.isLoaded()) {
                            CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                            mInterstitialAdAdmob.show();
                        } else {
                            clickStickerDownload(index, click3Sticker);
                        }
                    } else {
                        CommonUtils.ADS_HOMESCREEN_CLICK++;
                        clickStickerDownload(index, click3Sticker);
                    }
                }
            });
        } else {
            emptySlot(holder.imgCat3, holder.txtSubCat3);
        }

        holder.txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickView 1 marks a see-all tap. click3Sticker is left as it is, since
                // clickViewAll ignores it.
                clickView = 1;
                clickPosition = index;
                if (CommonUtils.ADS_HOMESCREEN_CLICK == 5) {
                    if (mInterstitialAdFB.isAdLoaded()) {
                        CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                        mInterstitialAdFB.show();
                    } else if (mInterstitialAdAdmob.isLoaded()) {
                        CommonUtils.ADS_HOMESCREEN_CLICK = 1;
                        mInterstitialAdAdmob.show();
                    } else {
                        clickViewAll(index);
                    }
                } else {
                    CommonUtils.ADS_HOMESCREEN_CLICK++;
                    clickViewAll(index);
                }
            }
        });
    }

    /**
     * Clears a thumbnail slot that the category doesn't fill: a pending image load, the image, the
     * title and the click listener.
     */
    private void emptySlot(ImageView image, TextView title) {
        // Cancelling first stops a load still running for the previous row from filling this slot
        // after it is cleared.
        Picasso.with(activity).cancelRequest(image);
        image.setImageDrawable(null);
        title.setText("");
        image.setOnClickListener(null);
    }

    /**
     * Opens the subcategory list for the whole category, passing its CategoryBean.
     */
    private void clickViewAll(int index) {
        activity.startActivity(new Intent(activity, SubCategoryListActivity.class).putExtra("bean", categories.get(index)));
    }

    /**
     * position is the slot, 0 to 2, and indexes that category's subCatBeans. That list has at
     * least position+1 entries whenever the slot was filled at bind time.
     */
    private void clickStickerDownload(int index, int position) {
        activity.startActivity(new Intent(activity, DownloadPackStickerActivity.class).putExtra("bean", categories.get(index).subCatBeans.get(position)));
    }

    /**
     * One row per category. Rows with no subcategories still appear, with all three slots emptied.
     */
    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * ButterKnife.bind fills these fields through the generated binding class. The txtStickerCount
     * fields are bound, but this adapter never sets them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.txtCat)
        TextView txtCat;
        @BindView(R.id.txtSeeAll)
        TextView txtSeeAll;
        @BindView(R.id.imgCat1)
        ImageView imgCat1;
        @BindView(R.id.txtSubCat1)
        TextView txtSubCat1;
        @BindView(R.id.txtStickerCount1)
        TextView txtStickerCount1;
        @BindView(R.id.imgCat2)
        ImageView imgCat2;
        @BindView(R.id.txtSubCat2)
        TextView txtSubCat2;
        @BindView(R.id.txtStickerCount2)
        TextView txtStickerCount2;
        @BindView(R.id.imgCat3)
        ImageView imgCat3;
        @BindView(R.id.txtSubCat3)
        TextView txtSubCat3;
        @BindView(R.id.txtStickerCount3)
        TextView txtStickerCount3;

        ViewHolder(View view) {
            super(view);
            // itemView is the view just passed to super, so this binds against the inflated row.
            ButterKnife.bind(this, itemView);
        }
    }
}
