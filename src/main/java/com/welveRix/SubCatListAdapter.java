/*
 * Feeds a RecyclerView one tile per subcategory, each showing its name and a Picasso-loaded image.
 * Tapping the tile opens DownloadPackStickerActivity with that SubCatBean. Each tap passes through
 * an ad gate on the static counter CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK. A tap that shows an
 * interstitial is saved in clickPosition and replayed by the close callback after initAds fetches
 * new ads.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorveDex.DownloadPackStickerActivity;
import com.vallator.apps.stickerapp.R;
import com.bean.SubCatBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.util.CommonUtils;
import com.util.FbAdmobAdsUtils;

import java.util.ArrayList;

public class SubCatListAdapter extends RecyclerView.Adapter<SubCatListAdapter.ViewHolder> {

    ArrayList<SubCatBean> subCatBeans;
    Activity activity;
    FbAdmobAdsUtils fbAdmobAdsUtils;
    /**
     * The row of the last tapped tile. Only the close callbacks read it, so the list must still
     * hold that row when the ad closes.
     */
    int clickPosition = 0;

    InterstitialAd mInterstitialAdAdmob;
    com.facebook.ads.InterstitialAd mInterstitialAdFB;


    public SubCatListAdapter(Activity activity, @NonNull ArrayList<SubCatBean> subCatBeans) {
        this.activity = activity;
        this.subCatBeans = subCatBeans;
        fbAdmobAdsUtils = new FbAdmobAdsUtils(activity);
        initAds();
    }

    /**
     * Runs from the constructor and from each close callback, so a shown ad is replaced by a new
     * object with new listeners before the saved tap is replayed.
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
                // Reload the ads and open the pack the ad interrupted
                initAds();
                clickStickerDownload(clickPosition);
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

        mInterstitialAdAdmob.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                initAds();
                // The AdMob counterpart of the FB dismissal: reload, then open the saved row.
                clickStickerDownload(clickPosition);
            }
        });
    }

    @Override
    @NonNull
    public SubCatListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sub_cat_list_item, parent, false);
        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull SubCatListAdapter.ViewHolder holder, final int index) {
        holder.txtSubCat1.setText(subCatBeans.get(index).name);
        Picasso.with(activity).load(subCatBeans.get(index).image).placeholder(R.drawable.progress_view).into(holder.imgCat1);

        // The listener sits on the whole tile layout, not just the image, and keeps the index it
        // was bound with.
        holder.mainLayOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickPosition = index;

                // At 3 an ad is tried, FB first. Showing one resets the counter to 1 and defers
                // navigation. For example, starting from 1, two taps raise it to 2 and 3 and open
                // at once; the third tap shows an ad. With no ad loaded the counter stays at 3 and
                // the next tap tries again.
                if (CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK == 3) {
                    if (mInterstitialAdFB.isAdLoaded()) {
                        CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK = 1;
                        mInterstitialAdFB.show();
                    } else if (mInterstitialAdAdmob.isLoaded()) {
                        CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK = 1;
                        mInterstitialAdAdmob.show();
                    } else {
                        clickStickerDownload(index);
                    }
                } else {
                    CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK++;
                    clickStickerDownload(index);
                }
            }
        });
    }

    /**
     * Passes the SubCatBean as the "bean" extra, for both direct and replayed taps.
     */
    private void clickStickerDownload(int index) {
        activity.startActivity(new Intent(activity, DownloadPackStickerActivity.class).putExtra("bean", subCatBeans.get(index)));
    }

    @Override
    public int getItemCount() {
        // One tile per subcategory in the list given to the constructor, which is held, not
        // copied.
        return subCatBeans.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imgCat1)
        ImageView imgCat1;
        @BindView(R.id.txtSubCat1)
        TextView txtSubCat1;
        @BindView(R.id.mainLayOut)
        RelativeLayout mainLayOut;

        ViewHolder(View view) {
            super(view);
            // itemView is the view just given to super, so this binds against the inflated tile.
            ButterKnife.bind(this, itemView);
        }
    }
}
