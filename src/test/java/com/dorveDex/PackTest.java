/*
 * Drives the app under Robolectric from the home screen to a pack's screen, downloads the pack
 * from StickerApiServer and hands it to WhatsAppStandIn, checking what is kept on disk and in Hawk
 * and what the app sends. Each test starts a server on stubs/catalogue.txt, which some tests
 * replace with stubs/faults.txt, and sets the two static ad counters to 1. open() launches the
 * app, taps a thumbnail in one home row and builds the pack screen from the intent that tap
 * started. download() then taps the download button on that screen and waits until the button
 * offers to add the pack to WhatsApp.
 */
package com.dorveDex;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.util.CommonUtils;
import com.vallator.apps.stickerapp.R;
import com.welveRix.ApiStickerContentProvider;
import com.orhanobut.hawk.Hawk;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import stubs.AppStart;
import stubs.StickerApiServer;
import stubs.WhatsAppStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppStart.rows;
import static stubs.AppStart.waitFor;

/** Download a pack, add it to WhatsApp, and WhatsApp reading it through the provider. */
@RunWith(RobolectricTestRunner.class)
public class PackTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StickerApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StickerApiServer.startForApp("stubs/catalogue.txt");
        // The tests read ADS_DOWNLOAD_CLICK after a download (3 becomes 1 in the first test, 1
        // becomes 2 in the refused-pack test), so each test starts both counters from a known
        // value.
        CommonUtils.ADS_HOMESCREEN_CLICK = 1;
        CommonUtils.ADS_DOWNLOAD_CLICK = 1;
    }

    @After
    public void stopServer() {
        // runs what the last tap posted, such as ButterKnife's re-enabling of taps
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** The pack screen as a tap on the home screen's thumbnail opens it, its stickers loaded. */
    private ActivityController<DownloadPackStickerActivity> open(int row, int thumbnail) throws Exception {
        MainActivity home = (MainActivity) AppStart.launch();
        // rows() calls getAdapter().getItemCount(), so it can't run until the home list has been
        // given an adapter.
        waitFor(() -> home.list.getAdapter() != null);
        rows(home.list).get(row).findViewById(thumbnail).performClick();
        // Under Robolectric the tap only records the intent; setup() creates, starts and resumes
        // the pack screen from it.
        ActivityController<DownloadPackStickerActivity> pack = Robolectric.buildActivity(DownloadPackStickerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> pack.get().rlDownloadBtn.getVisibility() == View.VISIBLE);
        return pack;
    }

    private DownloadPackStickerActivity download(int row, int thumbnail) throws Exception {
        DownloadPackStickerActivity pack = open(row, thumbnail).get();
        pack.rlDownloadBtn.performClick();
        assertEquals(View.VISIBLE, pack.rlProgress.getVisibility());
        waitFor(() -> button(pack).equals(app.getString(R.string.add_to_whatsapp)));
        return pack;
    }

    private static String button(DownloadPackStickerActivity pack) {
        return pack.tvDownloadStickers.getText().toString();
    }

    @Test
    public void downloadAddToWhatsAppAndAlreadyAdded() throws Exception {
        WhatsAppStandIn.install(app);
        shadowOf(app).checkActivities(true);
        CommonUtils.ADS_DOWNLOAD_CLICK = 3;
        DownloadPackStickerActivity pack = download(0, R.id.imgCat1);
        assertEquals(1, CommonUtils.ADS_DOWNLOAD_CLICK);
        assertEquals("100 %", pack.tvDownloadingProgressPercentage.getText().toString());
        // File.length() is 0 for a missing file, so the loop checks that each file both exists and
        // is not empty: the tray in the pack's try folder and the stickers beside it, all under
        // the pack identifier 11.
        File assets = new File(app.getFilesDir(), "stickers_asset");
        for (String file : new String[]{"11/try/red.png", "11/red.webp", "11/blue.webp", "11/green.webp", "11/yellow.webp"}) {
            assertTrue(file, new File(assets, file).length() > 0);
        }
        ArrayList<ApiStickerPack> kept = Hawk.get("sticker_packs");
        // Joined into one string so a failure shows identifier, name and sticker count together:
        // pack 11, Hearts, 4 stickers.
        assertEquals("11 Hearts 4", kept.get(0).identifier + " " + kept.get(0).name + " " + kept.get(0).getStickers().size());
        // The descriptor keeps the tray's png name and lists the stickers in download order, so
        // index 3 is the fourth, yellow.webp.
        JSONObject descriptor = new JSONObject(FileUtils.readFileToString(new File(assets, "sticker_packs"), StandardCharsets.UTF_8))
                .getJSONArray("sticker_packs").getJSONObject(0);
        assertEquals("red.png yellow.webp", descriptor.getString("tray_image_file") + " "
                + descriptor.getJSONArray("stickers").getJSONObject(3).getString("image_file"));

        // Opened again, the downloaded pack goes straight to WhatsApp, which reads it and adds it
        ActivityController<DownloadPackStickerActivity> again = open(0, R.id.imgCat1);
        assertEquals(app.getString(R.string.add_to_whatsapp), button(again.get()));
        again.get().rlDownloadBtn.performClick();
        // The request carries the pack's id and name and the app provider's authority, which
        // take() then uses to read the pack back.
        Intent request = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(WhatsAppStandIn.ENABLE_STICKER_PACK + " 11 Hearts " + ApiStickerContentProvider.CONTENT_PROVIDER_AUTHORITY,
                request.getAction() + " " + request.getStringExtra("sticker_pack_id") + " " + request.getStringExtra("sticker_pack_name")
                        + " " + request.getStringExtra("sticker_pack_authority"));
        assertTrue(WhatsAppStandIn.take(again.get()));
        again.pause().resume();
        assertEquals(app.getString(R.string.alreay_added_pack_in_wa), button(again.get()));
        assertFalse(again.get().rlDownloadBtn.isClickable());

        DownloadPackStickerActivity third = open(0, R.id.imgCat1).get();
        assertEquals(app.getString(R.string.alreay_added_pack_in_wa), button(third));
        third.rlDownloadBtn.performClick();
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void aQuotedNameAndAJpegTrayReachWhatsApp() throws Exception {
        server.stop();
        server = StickerApiServer.startForApp("stubs/faults.txt");
        download(0, R.id.imgCat1);
        String provider = "content://" + ApiStickerContentProvider.CONTENT_PROVIDER_AUTHORITY + "/";
        // The metadata columns are read by position, the name from 1 and the tray file from 3, so
        // reordering the provider's columns breaks this test.
        try (Cursor pack = app.getContentResolver().query(Uri.parse(provider + "metadata"), null, null, null, null)) {
            assertTrue(pack.moveToFirst());
            assertEquals("Chef's \"Best\"", pack.getString(1));
            // The URI has no try segment even though the tray is stored in the pack's try folder,
            // as the provider test also shows.
            assertNotNull(app.getContentResolver().openAssetFileDescriptor(Uri.parse(provider + "stickers_asset/41/" + pack.getString(3)), "r"));
        }
    }

    @Test
    public void aFailedOrEmptyDownloadKeepsNothingAndOffersTheDownloadAgain() throws Exception {
        server.stop();
        server = StickerApiServer.startForApp("stubs/faults.txt");
        // Two packs in faults.txt's first row, one whose download fails and one that comes back
        // empty; each must end with the progress hidden and the download offered again.
        for (int thumbnail : new int[]{R.id.imgCat2, R.id.imgCat3}) {
            DownloadPackStickerActivity pack = open(0, thumbnail).get();
            pack.rlDownloadBtn.performClick();
            waitFor(() -> pack.rlProgress.getVisibility() == View.GONE);
            assertEquals(app.getString(R.string.download_now), button(pack));
        }
        // Checked after both attempts, so neither may leave a Hawk entry or a descriptor file.
        assertNull(Hawk.get("sticker_packs"));
        assertFalse(new File(app.getFilesDir(), "stickers_asset/sticker_packs").exists());
    }

    @Test
    public void aPackOfFewerThanThreeStickersIsRefused() throws Exception {
        WhatsAppStandIn.install(app);
        // WhatsApp is installed here, so the refusal comes from the app's own check, before any
        // intent is sent.
        DownloadPackStickerActivity dogs = download(1, R.id.imgCat2);
        assertEquals(2, CommonUtils.ADS_DOWNLOAD_CLICK);
        dogs.rlDownloadBtn.performClick();
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(dogs).getNextStartedActivity());
    }

    @Test
    public void withoutWhatsAppTheUpdateDialogOpensTheStorePage() throws Exception {
        // Without WhatsAppStandIn.install no WhatsApp package is known, so the tap shows the
        // update dialog instead of sending the pack.
        DownloadPackStickerActivity pack = download(2, R.id.imgCat1);
        pack.rlDownloadBtn.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.update_whatsapp), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's button hands its click to the listener through a message on the main
        // looper, so the store intent exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(pack).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://play.google.com/store/apps/details?id=com.whatsapp", store.getAction() + " " + store.getDataString());
    }

    @Test
    public void noActivityForTheIntentGivesTheErrorToast() throws Exception {
        // WhatsApp is known as a package, and the test expects this version to get past the update
        // dialog, but no activity answers ENABLE_STICKER_PACK; with checkActivities on, starting
        // the request throws and the app shows its error toast.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = WhatsAppStandIn.PACKAGE;
        whatsapp.versionName = "2.18.329";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        shadowOf(app).checkActivities(true);
        DownloadPackStickerActivity pack = download(2, R.id.imgCat1);
        pack.rlDownloadBtn.performClick();
        assertEquals(app.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast());
    }
}
