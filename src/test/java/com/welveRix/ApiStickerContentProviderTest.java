/*
 * Queries and opens files through the app's sticker content provider by its authority, against a
 * pack written straight to filesDir/stickers_asset before each test rather than downloaded. Pack 7
 * lists tray.png, stored in the pack's try folder, and a single sticker, a.webp, while b.webp sits
 * on disk unlisted. The tests check that anything outside the descriptor gives an empty cursor, no
 * file or an exception.
 */
package com.welveRix;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** What WhatsApp may not read through the provider (reading a downloaded pack is PackTest's). */
@RunWith(RobolectricTestRunner.class)
public class ApiStickerContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final File assets = new File(app.getFilesDir(), "stickers_asset");

    @Before
    public void savePack() throws Exception {
        FileUtils.writeStringToFile(new File(assets, "sticker_packs"), "{\"sticker_packs\": [{\"identifier\": \"7\", \"name\": \"Seven\","
                + " \"tray_image_file\": \"tray.png\", \"stickers\": [{\"image_file\": \"a.webp\", \"emojis\": [\"x\"]}]}]}", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(assets, "7/try/tray.png"), "png", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(assets, "7/a.webp"), "webp", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(assets, "7/b.webp"), "webp", StandardCharsets.UTF_8);
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + ApiStickerContentProvider.CONTENT_PROVIDER_AUTHORITY + "/" + path);
    }

    /**
     * Expects a cursor for every path it is given, empty rather than null when nothing matches.
     */
    private int count(String path) {
        try (Cursor cursor = resolver.query(uri(path), null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void unknownPacksFilesAndUrisAreRefused() throws Exception {
        assertEquals(1, count("metadata/7"));
        assertEquals(0, count("metadata/8"));
        assertEquals(0, count("stickers/8"));
        // The tray is reached without the try segment of its stored path.
        assertNotNull(resolver.openAssetFileDescriptor(uri("stickers_asset/7/tray.png"), "r"));
        // b.webp exists on disk but the descriptor does not list it, so it is refused.
        assertNull(resolver.openAssetFileDescriptor(uri("stickers_asset/7/b.webp"), "r"));
        assertNull(resolver.openAssetFileDescriptor(uri("stickers_asset/8/a.webp"), "r"));
        // A pack folder, not a file, gives null too.
        assertNull(resolver.openAssetFileDescriptor(uri("stickers_asset/7"), "r"));
        // A path the provider does not know throws instead of giving an empty cursor.
        assertThrows(IllegalArgumentException.class, () -> count("packs"));
    }

    @Test
    public void beforeAnyDownloadThereAreNoPacks() {
        // With the whole folder gone, including the descriptor, queries must give empty cursors
        // rather than fail.
        FileUtils.deleteQuietly(assets);
        assertEquals(0, count("metadata"));
        assertEquals(0, count("stickers/7"));
    }
}
