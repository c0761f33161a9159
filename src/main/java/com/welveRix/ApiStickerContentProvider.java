/*
 * Serves the saved sticker packs read-only to the messaging apps. Every query or file open rereads
 * the descriptor through readDescriptor, filters it with packs and builds its answer on the spot,
 * so a newly downloaded pack appears on the next call without any cache. MATCHER maps each URI to
 * one of four codes, and query, openAssetFile and getType branch on that code. Unknown URIs throw
 * IllegalArgumentException from query and getType, and the write operations always throw.
 */
package com.welveRix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the downloaded packs to WhatsApp by its third-party sticker contract: the metadata of all
 * packs or of one, a pack's stickers, and the sticker and tray files. It reads the descriptor
 * files/stickers_asset/sticker_packs and the images that DownloadPackStickerActivity saved beside
 * it (stickers in stickers_asset/<id>/, the tray in stickers_asset/<id>/try/).
 */
public class ApiStickerContentProvider extends ContentProvider {
    /**
     * Also sent by ApiWhitelistCheck as the authority query parameter, so the messaging apps can
     * tie a pack to this provider.
     */
    public static final String CONTENT_PROVIDER_AUTHORITY = "com.vallator.apps.stickerapp.stickercontentprovider";

    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;
    /**
     * PACK_KEYS is read with the same index, so a new column needs a key, or null, at the same
     * position there.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website",
            "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"};
    // The descriptor's key for each of PACK_COLUMNS; the store links are the descriptor's own
    private static final String[] PACK_KEYS = {"identifier", "name", "publisher", "tray_image_file", null, null,
            "publisher_email", "publisher_website", "privacy_policy_website", "license_agreement_website"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(CONTENT_PROVIDER_AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // There is nothing to prepare, since the descriptor is read on each request.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        int code = MATCHER.match(uri);
        if (code == METADATA_CODE || code == METADATA_CODE_FOR_SINGLE_PACK) {
            JSONObject descriptor = readDescriptor();
            MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
            // For metadata/<id> the last segment filters the packs, and an unknown id yields an
            // empty cursor rather than an error.
            for (JSONObject pack : packs(descriptor, code == METADATA_CODE ? null : uri.getLastPathSegment())) {
                Object[] row = new Object[PACK_COLUMNS.length];
                for (int i = 0; i < row.length; i++) {
                    // optString turns a missing key into an empty string, so every row has all ten
                    // columns filled.
                    row[i] = PACK_KEYS[i] == null ? descriptor.optString(PACK_COLUMNS[i]) : pack.optString(PACK_KEYS[i]);
                }
                cursor.addRow(row);
            }
            return cursor;
        } else if (code == STICKERS_CODE) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            for (JSONObject pack : packs(readDescriptor(), uri.getLastPathSegment())) {
                JSONArray stickers = pack.optJSONArray("stickers");
                // A pack without a stickers array adds no rows.
                for (int i = 0; stickers != null && i < stickers.length(); i++) {
                    JSONObject sticker = stickers.optJSONObject(i);
                    JSONArray emojiArray = sticker.optJSONArray("emojis");
                    StringBuilder emojis = new StringBuilder();
                    // Emojis are joined with commas and no spaces: ["a","b"] becomes "a,b", and a
                    // missing emojis array becomes an empty string.
                    for (int j = 0; emojiArray != null && j < emojiArray.length(); j++) {
                        emojis.append(j > 0 ? "," : "").append(emojiArray.optString(j));
                    }
                    cursor.addRow(new Object[]{sticker.optString("image_file"), emojis.toString()});
                }
            }
            return cursor;
        }
        // Asset URIs also end up here, because files are served only through openAssetFile.
        throw new IllegalArgumentException("Unknown URI: " + uri);
    }

    /**
     * A sticker or the tray of a saved pack; null for a file that the pack does not name.
     */
    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) return null;
        List<String> segments = uri.getPathSegments();
        // Segment 0 is the literal stickers_asset, so segment 1 is the pack id and segment 2 the
        // file name.
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        File packDir = new File(getContext().getFilesDir(), "stickers_asset/" + identifier);
        for (JSONObject pack : packs(readDescriptor(), identifier)) {
            File file = null;
            // The tray is checked first and lives in the try subfolder, so a name that is both the
            // tray and a sticker is served from there.
            if (fileName.equals(pack.optString("tray_image_file"))) {
                file = new File(packDir, "try/" + fileName);
            }
            JSONArray stickers = pack.optJSONArray("stickers");
            // The loop ends at the first sticker whose image_file matches.
            for (int i = 0; file == null && stickers != null && i < stickers.length(); i++) {
                if (fileName.equals(stickers.optJSONObject(i).optString("image_file"))) file = new File(packDir, fileName);
            }
            if (file != null) {
                // ParcelFileDescriptor.open throws FileNotFoundException when a listed file is
                // missing on disk; the descriptor covers the whole file from offset 0.
                return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
            }
        }
        // Reached when no pack with this id lists the name.
        return null;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + CONTENT_PROVIDER_AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + CONTENT_PROVIDER_AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + CONTENT_PROVIDER_AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                // Only the extension decides: a.png gives image/png, and any other name, such as
                // a.webp, is reported as image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The descriptor that DownloadPackStickerActivity rewrites; before the first download, no packs.
     */
    private JSONObject readDescriptor() {
        File file = new File(getContext().getFilesDir(), "stickers_asset/sticker_packs");
        try {
            // The file is read whole as UTF-8 on every call; when it is absent, the empty object
            // makes packs return an empty list.
            return file.exists() ? new JSONObject(FileUtils.readFileToString(file, Charset.forName("UTF-8"))) : new JSONObject();
        } catch (IOException | JSONException e) {
            // A descriptor that exists but cannot be read or parsed fails the whole request
            // instead of yielding no packs.
            throw new IllegalStateException("Unreadable sticker pack descriptor", e);
        }
    }

    /**
     * The descriptor's packs, or only the one with that identifier when it isn't null.
     */
    private static ArrayList<JSONObject> packs(JSONObject descriptor, String identifier) {
        ArrayList<JSONObject> packs = new ArrayList<>();
        JSONArray all = descriptor.optJSONArray("sticker_packs");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject pack = all.optJSONObject(i);
            // Every pack sharing the identifier is kept, so duplicate packs give duplicate rows.
            if (identifier == null || identifier.equals(pack.optString("identifier"))) packs.add(pack);
        }
        return packs;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Nothing is written through this provider.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
