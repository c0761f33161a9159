/*
 * Drives the app through Robolectric against a stub server loaded from stubs/catalogue.txt. Tests
 * launch the home screen and treat the appearance of an adapter as the sign that a response was
 * parsed, then inspect rows, click views and read the next started activity. The static ad
 * counters are reset before each test because they persist across tests in one process. Other
 * tests cover the offline path, a false status, and whether request queues and their dispatcher
 * threads stop.
 */
package com.dorveDex;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.bean.CategoryBean;
import com.bean.SubCatBean;
import com.facebook.ads.AdView;
import com.util.CommonUtils;
import com.vallator.apps.stickerapp.R;
import com.welveRix.StickerCatListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.AppStart;
import stubs.StickerApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.AppStart.next;
import static stubs.AppStart.rows;
import static stubs.AppStart.text;
import static stubs.AppStart.waitFor;

/** The home screen, the subcategory screen and the pack screen, their ads, and failed or missing answers. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private StickerApiServer server;

    @Before
    public void startServer() throws Exception {
        server = StickerApiServer.startForApp("stubs/catalogue.txt");
        // The counters are static, so taps from an earlier test would otherwise shift the point at
        // which an interstitial comes up.
        CommonUtils.ADS_HOMESCREEN_CLICK = 1;
        CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK = 1;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity home() throws Exception {
        MainActivity home = (MainActivity) AppStart.launch();
        // The adapter appears only after onTaskCompleted has parsed the answer, so this waits out
        // the network call.
        waitFor(() -> home.list.getAdapter() != null);
        return home;
    }

    @Test
    public void homeListsEveryCategoryWithUpToThreeSubcategories() throws Exception {
        MainActivity home = home();
        List<View> rows = rows(home.list);
        // There are three categories, and Love has more than three subcategories, so only its
        // first three show beside See all.
        assertEquals(3, rows.size());
        View love = rows.get(0);
        assertEquals("Love Hearts Kisses Roses See all", text(love, R.id.txtCat) + " " + text(love, R.id.txtSubCat1) + " "
                + text(love, R.id.txtSubCat2) + " " + text(love, R.id.txtSubCat3) + " " + text(love, R.id.txtSeeAll));
        // Food has a single subcategory, so the second slot's text is empty, which leaves the
        // trailing space.
        assertEquals("Food Fruit ", text(rows.get(2), R.id.txtCat) + " " + text(rows.get(2), R.id.txtSubCat1) + " " + text(rows.get(2), R.id.txtSubCat2));
        assertTrue(((ViewGroup) home.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnSubcategories() throws Exception {
        MainActivity home = home();
        View row = rows(home.list).get(0);
        ((StickerCatListAdapter) home.list.getAdapter()).bindViewHolder((StickerCatListAdapter.ViewHolder) home.list.getChildViewHolder(row), 2);
        // Both unused slots must be emptied, hence two trailing spaces; the third image and its
        // click handler must be cleared too.
        assertEquals("Food Fruit  ", text(row, R.id.txtCat) + " " + text(row, R.id.txtSubCat1) + " "
                + text(row, R.id.txtSubCat2) + " " + text(row, R.id.txtSubCat3));
        assertNull(((ImageView) row.findViewById(R.id.imgCat3)).getDrawable());
        row.findViewById(R.id.imgCat3).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void thumbnailOpensItsPackScreenWithTheStickers() throws Exception {
        MainActivity home = home();
        rows(home.list).get(1).findViewById(R.id.imgCat2).performClick();
        DownloadPackStickerActivity pack = next(home, DownloadPackStickerActivity.class);
        waitFor(() -> pack.rvPackAllSticker.getAdapter() != null);
        assertEquals("Dogs", pack.tvPackTitleDownload.getText().toString());
        assertEquals("2 Stickers ", pack.tvStickerSizeDownload.getText().toString());
        assertEquals(2, pack.rvPackAllSticker.getAdapter().getItemCount());
        // The pack screen shows stickers four to a row, while the subcategory screen below uses
        // three.
        assertEquals(4, ((GridLayoutManager) pack.rvPackAllSticker.getLayoutManager()).getSpanCount());
        assertEquals(View.VISIBLE, pack.rlDownloadBtn.getVisibility());
        assertEquals("Download now", pack.tvDownloadStickers.getText().toString());
    }

    @Test
    public void seeAllListsTheSubcategoriesAndOneOpensItsPack() throws Exception {
        MainActivity home = home();
        rows(home.list).get(0).findViewById(R.id.txtSeeAll).performClick();
        SubCategoryListActivity subs = next(home, SubCategoryListActivity.class);
        waitFor(() -> subs.list.getAdapter() != null);
        assertEquals("Love", subs.getSupportActionBar().getTitle().toString());
        assertEquals(3, ((GridLayoutManager) subs.list.getLayoutManager()).getSpanCount());
        List<View> cells = rows(subs.list);
        // Love has four subcategories, so the fourth, Smiles, is the one missing from the home
        // row.
        assertEquals(4, cells.size());
        assertEquals("Smiles", text(cells.get(3), R.id.txtSubCat1));
        cells.get(3).performClick();
        assertEquals("Smiles", next(subs, DownloadPackStickerActivity.class).tvPackTitleDownload.getText().toString());
    }

    @Test
    public void everyFifthHomeTapAndThirdSubcategoryTapPassAnInterstitialAndLandWhereTapped() throws Exception {
        MainActivity home = home();
        View love = rows(home.list).get(0);
        SubCategoryListActivity subs = null;
        // Taps 1 to 4 and 6 to 10 open Roses from the third thumbnail, while tap 5 uses See all,
        // so its subcategory screen is available afterwards.
        for (int tap = 1; tap <= 10; tap++) {
            if (tap == 5) {
                love.findViewById(R.id.txtSeeAll).performClick();
                subs = next(home, SubCategoryListActivity.class);
            } else {
                love.findViewById(R.id.imgCat3).performClick();
                assertEquals("Roses", ((SubCatBean) shadowOf(home).getNextStartedActivity().getSerializableExtra("bean")).name);
            }
            // Counter after each tap: taps 1 to 4 leave 2 to 5, tap 5 wraps to 1 with an
            // interstitial, and the same cycle ends at 1 after tap 10.
            assertEquals(tap % 5 == 0 ? 1 : tap % 5 + 1, CommonUtils.ADS_HOMESCREEN_CLICK);
        }
        // Copied into an effectively final local so that the lambda below may capture it.
        SubCategoryListActivity list = subs;
        waitFor(() -> list.list.getAdapter() != null);
        View kisses = rows(list.list).get(1);
        for (int tap = 1; tap <= 3; tap++) {
            kisses.performClick();
            assertEquals("Kisses", ((SubCatBean) shadowOf(list).getNextStartedActivity().getSerializableExtra("bean")).name);
        }
        // Starting from 1, three taps give 2, then 3, then wrap to 1, and every tap still opened
        // Kisses.
        assertEquals(1, CommonUtils.ADS_SUB_CATEGORY_LIST_CLICK);
    }

    @Test
    public void offlineEachScreenShowsTheToastAndCallsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No active network makes isOnline false on every screen.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The beans are built by hand because, offline, no server answer supplies them.
        CategoryBean love = new CategoryBean();
        love.id = "1";
        love.name = "Love";
        SubCatBean hearts = new SubCatBean();
        hearts.id = "11";
        hearts.name = "Hearts";
        hearts.image = "http://stickers.example/images/red.png";
        Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildActivity(SubCategoryListActivity.class, new Intent().putExtra("bean", love)).setup();
        Robolectric.buildActivity(DownloadPackStickerActivity.class, new Intent().putExtra("bean", hearts)).setup();
        // One loading toast per screen, and the stub saw no API call.
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.apiCalls.get());
    }

    @Test
    public void aStatusFalseAnswerLeavesTheListEmpty() throws Exception {
        CategoryBean gone = new CategoryBean();
        gone.id = "99";
        gone.name = "Gone";
        SubCategoryListActivity subs = Robolectric.buildActivity(SubCategoryListActivity.class, new Intent().putExtra("bean", gone)).setup().get();
        // The progress dialog closing marks that the answer has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, server.apiCalls.get());
        // With status false, no adapter is set.
        assertNull(subs.list.getAdapter());
    }

    @Test
    public void eachCallStopsItsQueueAndAnErrorAnswerIsNotAskedAgain() throws Exception {
        // Counts the Volley dispatcher threads already running, so leftovers from earlier tests do
        // not count against this one.
        long before = dispatchers();
        home();
        // Falling back to the baseline means the queue of that call was stopped once it answered.
        waitFor(() -> dispatchers() <= before);
        // From here on, the stub answers API calls with HTTP 403.
        server.apiStatus = 403;
        AppStart.launch();
        waitFor(() -> dispatchers() <= before && !ShadowDialog.getLatestDialog().isShowing());
        // One call per launch: the error answer was not retried.
        assertEquals(2, server.apiCalls.get());
    }

    private static long dispatchers() {
        // Each running Volley NetworkDispatcher is its own thread, so their number tracks the live
        // request queues.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }
}
