/*
 * Shows one sticker subcategory passed in the launching intent, downloads its tray image and every
 * sticker into app storage, and hands the finished pack to WhatsApp. initUI loads the saved pack
 * list from Hawk, looks for this subcategory's id in it, then requests the sticker list;
 * onTaskCompleted fills subCatBean, and setData then picks the button state. A download click may
 * first show an interstitial ad, and closing that ad starts the download. The download is a chain
 * of ImageDownloaderTask runs: the tray image first, then the stickers one at a time, each saved
 * as a file under path. When the last sticker is stored, the pack list is saved to Hawk and
 * rewritten as a JSON file, and the button switches to adding the pack to WhatsApp.
 */
package com.dorveDex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.api.ApiCall;
import com.api.ApiCore;
import com.welveRix.ApiStickerContentProvider;
import com.welveRix.SubCatStickersListAdapter;
import com.vallator.apps.stickerapp.R;
import com.bean.SubCatBean;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.moreapps.listener.VolleyTaskCompleteListener;
import com.moreapps.utils.CommanUtils;
import com.orhanobut.hawk.Hawk;
import com.squareup.picasso.Picasso;
import com.util.CommonUtils;
import com.util.FbAdmobAdsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  DownloadPackStickerActivity extends AppCompatActivity implements VolleyTaskCompleteListener {
    /**
     * The four button states that downloadingVisibility accepts; each one sets up rlDownloadBtn
     * and rlProgress in its own way.
     */
    private static final String BTN_TYPE_DOWNLOAD = "download";
    private static final String BTN_TYPE_PROGRESS = "progress";
    private static final String BTN_TYPE_ADD_TO_WHATSAPP = "addToWhatsapp";
    private static final String BTN_TYPE_ALREADY_ADDED_IN_WHATSAPP = "alreadyAddedInWhatsapp";
    /**
     * Filled from the API response. Its stickers list holds absolute image URLs and drives the
     * download chain. It is null until onTaskCompleted runs.
     */
    SubCatBean subCatBean;
    /**
     * Index of the next sticker in subCatBean.stickers to save; set back to 0 when a download ends
     * early.
     */
    int count = 0;
    ApiCall apiCall;
    CommanUtils commanUtils;
    FbAdmobAdsUtils fbAdmobAdsUtils;
    /**
     * Subcategory read from the intent extra "bean". Its id is matched against saved pack
     * identifiers, names the pack's folder and keys its stickers in Hawk.
     */
    SubCatBean cat;
    /**
     * Root folder for saved packs, set in initUI to the app's files dir plus "stickers_asset". It
     * is static so the static save methods can reach it, which means they rely on initUI having
     * run.
     */
    public static String path;
    com.facebook.ads.InterstitialAd mInterstitialAdFB;
    InterstitialAd mInterstitialAdAdmob;
    /**
     * Every pack saved so far, loaded from the Hawk key "sticker_packs". The pack being downloaded
     * is always the last entry, and the download code and saveDataInFile depend on that.
     */
    ArrayList<ApiStickerPack> stickerPacks = new ArrayList<>();
    /**
     * Stickers saved during the current download, kept until the last one is stored, then written
     * to Hawk under cat.id and cleared.
     */
    ArrayList<ApiSticker> mStickers = new ArrayList<>();

    @BindView(R.id.iv_pack_thumb_download)
    ImageView ivPackThumbDownload;
    @BindView(R.id.tv_pack_title_download)
    TextView tvPackTitleDownload;
    @BindView(R.id.tv_sticker_size_download)
    TextView tvStickerSizeDownload;
    @BindView(R.id.rv_pack_all_sticker)
    RecyclerView rvPackAllSticker;
    @BindView(R.id.tv_download_stickers)
    TextView tvDownloadStickers;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.rl_download_btn)
    RelativeLayout rlDownloadBtn;
    @BindView(R.id.rl_progress)
    RelativeLayout rlProgress;
    @BindView(R.id.progress_bar_sticker_download)
    ProgressBar progressBarStickerDownload;
    @BindView(R.id.tv_downloading_progress_percentage)
    TextView tvDownloadingProgressPercentage;



    private ImageDownloaderTask imageDownloaderTask;
    /**
     * The saved pack whose identifier equals cat.id, or, after a finished download, the last entry
     * of stickerPacks.
     */
    private ApiStickerPack stickerPack;
    /**
     * True once this pack is in stickerPacks. During a download it turns true as soon as the tray
     * image is saved.
     */
    private boolean isThisStickerPackAdded;
    /**
     * Set only by setBtnVisibility when the pack is whitelisted; while true, clicks on the button
     * do nothing.
     */
    private boolean isAlreadyAddedInWa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_pack_sticker);
        ButterKnife.bind(this);
        initUI();
    }

    /**
     * Order matters here. stickerPacks and cat must be loaded before checkPackAddedOrNot compares
     * ids, and cat must be set before setBundleDetails and callStickerApi read it. The button
     * state waits for the API response in setData.
     */
    private void initUI() {
        stickerPacks = Hawk.get("sticker_packs", new ArrayList<ApiStickerPack>());
        path = getFilesDir() + "/" + "stickers_asset";
        getIntentData();
        checkPackAddedOrNot();
        setBundleDetails();
        callStickerApi();
        initAds();
    }

    private void initAds() {
        fbAdmobAdsUtils = new FbAdmobAdsUtils(this);
        fbAdmobAdsUtils.initBannerView();
        fbAdmobAdsUtils.showBannerFb();
        initInterstitialAd();
    }

    /**
     * Both ad listeners continue the download click that showed the ad: closing either ad starts
     * the download. They then run this method again, which fetches the ads from fbAdmobAdsUtils
     * once more and attaches new listeners.
     */
    private void initInterstitialAd() {
        mInterstitialAdAdmob = fbAdmobAdsUtils.getInterstitialAdmobAds();
        mInterstitialAdFB = fbAdmobAdsUtils.getInterstitialAdsFB();
        mInterstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                startDownlaodStickers();
                initInterstitialAd();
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
                startDownlaodStickers();
                initInterstitialAd();

            }
        });
    }

    /**
     * Linear scan that stops at the first matching identifier, so if ids repeat, the earliest
     * saved pack wins. With no match both fields keep their defaults, and setData later shows the
     * download button.
     */
    private void checkPackAddedOrNot() {
        for (int i = 0; i < stickerPacks.size(); i++) {
            if (stickerPacks.get(i).identifier.equals(cat.id)) {
                isThisStickerPackAdded = true;
                stickerPack = stickerPacks.get(i);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every return to this screen, for example after the add-pack request. Once
        // WhatsApp reports the pack as whitelisted, the button shows the already-added state.
        if (stickerPack != null) {
            if (ApiWhitelistCheck.isWhitelisted(getApplicationContext(), stickerPack.identifier))
                downloadingVisibility(BTN_TYPE_ALREADY_ADDED_IN_WHATSAPP);

        }
    }

    /**
     * Three outcomes: not saved gives the download button, saved but not whitelisted gives the add
     * button, and saved and whitelisted gives the already-added state.
     */
    private void setBtnVisibility() {
        if (isThisStickerPackAdded) {
            if (ApiWhitelistCheck.isWhitelisted(this, stickerPack.identifier)) {
                downloadingVisibility(BTN_TYPE_ALREADY_ADDED_IN_WHATSAPP);
                isAlreadyAddedInWa = true;
            } else {
                downloadingVisibility(BTN_TYPE_ADD_TO_WHATSAPP);
            }
        } else {
            downloadingVisibility(BTN_TYPE_DOWNLOAD);
        }
    }

    private void setBundleDetails() {
        tvPackTitleDownload.setText(cat.name);
        Picasso.with(this).load(cat.image).into(ivPackThumbDownload);
    }

    /**
     * The request carries task code 22, and its answer arrives in onTaskCompleted. When offline,
     * only a toast is shown and nothing loads, so the button keeps its layout default.
     */
    private void callStickerApi() {
        commanUtils = new CommanUtils(this);
        apiCall = new ApiCall(this, this, 22);
        if (commanUtils.isOnline(this)) {
            Map<String, String> map = new HashMap<>();
            map.put("subcategory_id", cat.id);
            apiCall.GetData(ApiCore.GET_STICKERS, map);
        } else {
            commanUtils.showToast(this, getString(R.string.loading));
        }
    }

    /**
     * Later steps read cat's fields directly, so this screen must be launched with a SubCatBean
     * extra named "bean".
     */
    private void getIntentData() {
        if (getIntent() != null) {
            cat = (SubCatBean) getIntent().getSerializableExtra("bean");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.rl_download_btn)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_download_btn:
                if (!isAlreadyAddedInWa) {
                    if (isThisStickerPackAdded) {
                        addToWhatsApp();

                    } else {
                        // every third download is preceded by an interstitial ad, if one is loaded
                        if (CommonUtils.ADS_DOWNLOAD_CLICK == 3) {
                            // The Facebook ad is tried before AdMob. Starting from 1, two clicks
                            // raise the counter to 3 and download directly, and the third click
                            // shows an ad and sets the counter back to 1.
                            if (mInterstitialAdFB.isAdLoaded()) {
                                CommonUtils.ADS_DOWNLOAD_CLICK = 1;
                                mInterstitialAdFB.show();
                            } else if (mInterstitialAdAdmob.isLoaded()) {
                                CommonUtils.ADS_DOWNLOAD_CLICK = 1;
                                mInterstitialAdAdmob.show();
                            } else {
                                // With no ad loaded the download starts at once. The counter stays
                                // at 3, so the next download click checks for an ad again.
                                startDownlaodStickers();
                            }

                        } else {
                            CommonUtils.ADS_DOWNLOAD_CLICK++;
                            startDownlaodStickers();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Starts the chain with cat.image, the tray image URL. onPostExecute sees
     * isThisStickerPackAdded still false and treats this first bitmap as the tray.
     */
    private void startDownlaodStickers() {
        imageDownloaderTask = new ImageDownloaderTask();
        imageDownloaderTask.execute(cat.image);
    }

    /**
     * Adding needs at least 3 stickers and a WhatsApp version that supports stickers. Too few
     * stickers opens a dialog, and an unsuitable version opens the update prompt.
     */
    private void addToWhatsApp() {
        if (stickerPack.getStickers().size() >= 3) {
            if (CommonUtils.isWaVerSuitableForSticker(this)) {
                addStickerPackToWhatsApp(stickerPack);
            } else {
                openWaUpdateApp();
            }
        } else {
            AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alertDialog)
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.setTitle("Invalid Action");
            alertDialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.");
            alertDialog.show();

        }
    }

    private void openWaUpdateApp() {
        // The button colour is set in onShow because getButton returns the button only once the
        // dialog has been shown.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.alertDialog)
                .setPositiveButton(getString(R.string.update_whatsapp), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        CommonUtils.rateApp(DownloadPackStickerActivity.this, "https://play.google.com/store/apps/details?id=com.whatsapp");
                    }
                })
                .create();
        alertDialog.setTitle(getString(R.string.update_whatsapp));
        alertDialog.setMessage(getString(R.string.update_wa_msg));
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        });
        alertDialog.show();
    }

    /**
     * Request code 200 is the one onActivityResult checks. If no app handles the action, a toast
     * reports the error instead of the app crashing.
     */
    private void addStickerPackToWhatsApp(ApiStickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", ApiStickerContentProvider.CONTENT_PROVIDER_AUTHORITY);
        intent.putExtra("sticker_pack_name", stickerPack.name);
        try {
            startActivityForResult(intent, 200);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    data.getStringExtra("validation_error");
                }
            }
        }
    }

    /**
     * TASK_CODE is ignored because this screen makes only one request. When status is false or the
     * JSON is malformed, nothing is shown and subCatBean.stickers stays unset.
     */
    @Override
    public void onTaskCompleted(int TASK_CODE, String response) {
        subCatBean = new SubCatBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getBoolean("status")) {
                JSONObject object = jsonObject.getJSONObject("subcategory");
                subCatBean.id = object.getString("id");
                subCatBean.name = object.getString("name");
                subCatBean.image = object.getString("image");
                subCatBean.stickers = new ArrayList<>();
                JSONArray jsonArray = object.getJSONArray("stickers");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    // Each sticker's relative path gets ApiCore.BASE_IMAGE_URL in front, so the
                    // list holds absolute URLs ready for ImageDownloaderTask.
                    subCatBean.stickers.add(ApiCore.BASE_IMAGE_URL + jsonObject1.getString("image"));
                }
                tvStickerSizeDownload.setText(subCatBean.stickers.size() + " Stickers ");
                // setData runs only after a successful parse, so the button state is chosen only
                // once the sticker list exists.
                setData(subCatBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays the stickers out in a vertical grid of 4 columns.
     */
    private void setData(SubCatBean subCatBean) {
        SubCatStickersListAdapter subCatStickersListAdapter = new SubCatStickersListAdapter(this, subCatBean.stickers);
        rvPackAllSticker.setAdapter(subCatStickersListAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        rvPackAllSticker.setLayoutManager(gridLayoutManager);
        // The button state is set here, after the stickers are known, because the download chain
        // reads subCatBean.stickers.
        setBtnVisibility();
    }


    /**
     * Writes to path/packname/fileName and replaces any file already there. The bitmap is scaled
     * to 512x512 whatever its aspect ratio and saved as WebP at quality 90. Errors are printed and
     * swallowed, so the chain goes on even if a write fails.
     */
    public static void SaveStickerImage(Bitmap bitmapImage, String fileName, String packname) {
        Bitmap bmp = null;
        String root = path + "/" + packname;
        File imageDir = new File(root);
        imageDir.mkdirs();
        // fileName comes from the caller with a leading slash, as in "/b.webp". Java's File
        // resolves such a child name inside imageDir.
        File file = new File(imageDir, fileName);
        if (file.exists())
            file.delete();
        try {
            bmp = Bitmap.createScaledBitmap(bitmapImage, 512, 512, true);
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.WEBP, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the tray into a "try" subfolder of the pack folder, scaled to 96x96 PNG. PNG is
     * lossless, so Android ignores the quality value 40. If the folder can't be created, it
     * returns without writing.
     */
    public static void SaveTrayImage(Bitmap bitmapImage, String imageName, String packname) {
        String root = path + "/" + packname;
        Bitmap bmp = null;
        File imageDir = new File(root + "/" + "try");
        if (!imageDir.exists() && !imageDir.mkdirs()) {
            return;
        }
        File file = new File(imageDir, trayFileName(imageName));
        if (file.exists())
            file.delete();
        try {
            bmp = Bitmap.createScaledBitmap(bitmapImage, 96, 96, true);
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 40, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the JSON text by hand. Identifiers and names go through JSONObject.quote, so quotes
     * and backslashes in them are escaped, while tray and sticker file names are inserted as they
     * are. Each sticker gets the same single emoji, and the publisher contact fields are fixed
     * text.
     */
    private void saveDataInFile() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{\n" +
                "  \"android_play_store_link\": \"https://play.google.com/store/apps/details?id=" + getPackageName() + "\",\n" +
                "  \"sticker_packs\": [\n   ");
        for (int i = 0; i < stickerPacks.size(); i++) {
            ApiStickerPack apiStickerPack = stickerPacks.get(i);
            stringBuilder.append("{" + " \"identifier\": " + JSONObject.quote(apiStickerPack.identifier) + ",\n");
            stringBuilder.append(" \"name\": " + JSONObject.quote(apiStickerPack.name) + ",\n");
            stringBuilder.append(" \"publisher\": \"" + getResources().getString(R.string.app_name) + "\",\n");
            stringBuilder.append(" \"tray_image_file\": \"" + apiStickerPack.trayImageFile + "\",\n");
            stringBuilder.append(" \"publisher_email\": \"publisher_email\",\n");
            stringBuilder.append(" \"publisher_website\": \"publisher_website\",\n");
            stringBuilder.append(" \"privacy_policy_website\": \"privacy_policy_website\",\n");
            stringBuilder.append(" \"license_agreement_website\": \"license_agreement_website\",\n");
            stringBuilder.append("\"stickers\": [\n");
            List<ApiSticker> stickers = apiStickerPack.getStickers();
            for (int j = 0; j < stickers.size(); j++) {
                ApiSticker apiSticker = stickers.get(j);
                // The last sticker closes the stickers array with "]" and has no trailing comma.
                // The commas between stickers come from the other branch.
                if (stickers.size() - 1 == j) {
                    stringBuilder.append("{\n" +
                            "\"image_file\": \"" + apiSticker.imageFileName + "\",\n" +
                            "\"emojis\": [\n" +
                            " \"ðŸ™‚\"\n" +
                            "]\n}" +
                            "]");
                } else {
                    stringBuilder.append("{\n" +
                            "\"image_file\": \"" + apiSticker.imageFileName + "\",\n" +
                            "\"emojis\": [\n" +
                            " \"ðŸ™‚\"\n" +
                            "]\n},");
                }
            }
            // The same rule for packs: only the last pack object ends without a comma.
            if (stickerPacks.size() - 1 == i)
                stringBuilder.append("}");
            else
                stringBuilder.append("},");
        }
        stringBuilder.append("\n" +
                "  ]\n" +
                "}");
        File myDir = new File(path);
        myDir.mkdirs();
        // Written as "sticker_packs" in path, replacing the previous file.
        File stickerPacksFile = new File(myDir, "sticker_packs");
        if (stickerPacksFile.exists()) {
            stickerPacksFile.delete();
        }
        try {
            FileUtils.writeStringToFile(stickerPacksFile, stringBuilder.toString(), Charset.forName("UTF-8"));
            // Runs only if the write succeeded. stickerPack then becomes the pack just finished,
            // so the add button acts on it.
            stickerPack = stickerPacks.get(stickerPacks.size() - 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one URL into a Bitmap off the main thread. Any failure (bad URL, network error,
     * undecodable data) yields null, which onPostExecute treats as the end of the chain.
     */
    public class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            String src = params[0];
            Bitmap myBitmap = null;
            try {
                URL url = new URL(src);
                myBitmap = BitmapFactory.decodeStream(url.openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return myBitmap;
        }

        @Override
        protected void onPreExecute() {
            // Runs before every task in the chain, so the bar goes back to 0 before each file and
            // is set again in onPostExecute. The percentage text is not changed here.
            downloadingVisibility(BTN_TYPE_PROGRESS);
            super.onPreExecute();
        }

        /**
         * The first task run fetches the tray image and flips isThisStickerPackAdded, so every
         * later run takes the sticker branch. Stickers are fetched one at a time, each task
         * starting the next, with count indexing subCatBean.stickers.
         */
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A failed download, or a pack without stickers, ends the chain: the pack is dropped
            // and the button offers the download again.
            if (bitmap == null || subCatBean.stickers.isEmpty()) {
                if (isThisStickerPackAdded)
                    stickerPacks.remove(stickerPacks.size() - 1);
                isThisStickerPackAdded = false;
                count = 0;
                mStickers.clear();
                downloadingVisibility(BTN_TYPE_DOWNLOAD);
                return;
            }
            // the first download is the tray image; after that each sticker is fetched in turn
            if (isThisStickerPackAdded) {
                // The file name keeps the leading slash from the last "/" onward, with .png
                // swapped for .webp: ".../pack/b.png" gives "/b.webp", saved in the folder named
                // cat.id.
                SaveStickerImage(bitmap, subCatBean.stickers.get(count).substring(subCatBean.stickers.get(count).lastIndexOf("/"), subCatBean.stickers.get(count).length()).replace(".png", ".webp"), cat.id);
                // getLastBitFromUrl gives "b.png" with no slash, and the same swap gives "b.webp",
                // matching the saved file name that goes into the JSON.
                mStickers.add(new ApiSticker(getLastBitFromUrl(subCatBean.stickers.get(count)).replace(".png", ".webp"), Collections.singletonList("  \"emojis\": [\n" +
                        "            \"ðŸ™‚\"\n" +
                        "          ]")));
                count += 1;
                // Integer division: after 3 of 8 stickers, 3*100/8 gives 37, and the last sticker
                // always gives exactly 100.
                int progress = count * 100 / subCatBean.stickers.size();
                progressBarStickerDownload.setProgress(progress);
                tvDownloadingProgressPercentage.setText(progress + " %");
                if (count == subCatBean.stickers.size()) {
                    // The stickers are stored under cat.id and read back into the last pack, then
                    // the whole list is saved to Hawk and the JSON file is rewritten.
                    Hawk.put(cat.id, mStickers);
                    stickerPacks.get(stickerPacks.size() - 1).setStickers(Hawk.get(cat.id, new ArrayList<>()));
                    mStickers.clear();
                    Hawk.put("sticker_packs", stickerPacks);
                    saveDataInFile();
                    downloadingVisibility(BTN_TYPE_ADD_TO_WHATSAPP);
                    isThisStickerPackAdded = true;
                } else {

                    // Each task starts the next one, so stickers download strictly one after
                    // another, in list order.
                    imageDownloaderTask = new ImageDownloaderTask();
                    imageDownloaderTask.execute(subCatBean.stickers.get(count));

                }
            } else {
                // The name passed keeps its leading slash: ".../tray.png" gives "/tray.png", which
                // trayFileName inside SaveTrayImage leaves as "/tray.png".
                SaveTrayImage(bitmap, cat.image.substring(cat.image.lastIndexOf("/"), cat.image.length()), cat.id);
                // trayImageFile takes SaveTrayImage's rule, so the JSON names the file that was written.
                stickerPacks.add(new ApiStickerPack(subCatBean.id, subCatBean.name, getResources().getString(R.string.app_name), trayFileName(getLastBitFromUrl(subCatBean.image)), "", "", "", ""));
                isThisStickerPackAdded = true;
                imageDownloaderTask = new ImageDownloaderTask();
                // count is still 0 here, so the chain starts at the first sticker. This needs
                // subCatBean from the API response to be loaded already.
                imageDownloaderTask.execute(subCatBean.stickers.get(count));
            }

        }
    }

    private static String getLastBitFromUrl(final String url) {
        return url.replaceFirst(".*/([^/?]+).*", "$1");
    }

    /**
     * The tray's file name: "/my tray.png" becomes "/my_tray.png", and any other image gets
     * ".png" added, since the tray is always written as PNG.
     */
    private static String trayFileName(String imageName) {
        return imageName.replace(".png", "").replace(" ", "_") + ".png";
    }

    private void downloadingVisibility(String type) {
        // Only the progress state hides the button. The already-added state makes the button
        // unclickable and grey, and no other case undoes that, so it lasts as long as this screen.
        // An unknown type changes nothing.
        switch (type) {
            case BTN_TYPE_PROGRESS:
                rlProgress.setVisibility(View.VISIBLE);
                rlDownloadBtn.setVisibility(View.GONE);
                progressBarStickerDownload.setMax(100);
                progressBarStickerDownload.setProgress(0);
                break;
            case BTN_TYPE_ADD_TO_WHATSAPP:
                rlDownloadBtn.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                rlDownloadBtn.setBackground(getResources().getDrawable(R.drawable.bg_round_green));
                tvDownloadStickers.setText(getString(R.string.add_to_whatsapp));
                tvDownloadStickers.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sticker_3rdparty_wa, 0, 0, 0);
                tvDownloadStickers.setCompoundDrawablePadding(10);
                break;
            case BTN_TYPE_DOWNLOAD:
                rlDownloadBtn.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                rlDownloadBtn.setBackground(getResources().getDrawable(R.drawable.bg_round_blue));
                tvDownloadStickers.setText(getString(R.string.download_now));
                break;
            case BTN_TYPE_ALREADY_ADDED_IN_WHATSAPP:
                rlDownloadBtn.setVisibility(View.VISIBLE);
                rlProgress.setVisibility(View.GONE);
                rlDownloadBtn.setClickable(false);
                rlDownloadBtn.setBackgroundColor(Color.TRANSPARENT);
                tvDownloadStickers.setText(getString(R.string.alreay_added_pack_in_wa));
                tvDownloadStickers.setTextColor(getResources().getColor(R.color.dark_grey));
                tvDownloadStickers.setAllCaps(false);
                break;
        }
    }
}
