/*
 * Stand-in for WhatsApp, a host program that is not here, inside Robolectric: install() shows it
 * as installed at a version that takes third-party sticker packs, with an activity for the
 * ENABLE_STICKER_PACK intent and its whitelist-check provider (this class). take() answers the
 * intent as WhatsApp does: it reads the pack through the sending app's provider (the pack's
 * metadata, its stickers, and every file), refuses a pack that it can't read, and otherwise counts
 * the pack as added, so that the whitelist check then says yes.
 */
package stubs;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

public class WhatsAppStandIn extends ContentProvider {
    public static final String PACKAGE = "com.whatsapp";
    public static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    // "authority/identifier" of each pack added
    private static final Set<String> added = new HashSet<>();

    public static void install(Application app) {
        added.clear();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.versionName = "2.24.5.76";
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ResolveInfo activity = new ResolveInfo();
        activity.activityInfo = new ActivityInfo();
        activity.activityInfo.packageName = PACKAGE;
        activity.activityInfo.name = PACKAGE + ".StickerPackActivity";
        packageManager.addResolveInfoForIntent(new Intent(ENABLE_STICKER_PACK), activity);
        Robolectric.setupContentProvider(WhatsAppStandIn.class, PACKAGE + ".provider.sticker_whitelist_check");
    }

    /** Answers the ENABLE_STICKER_PACK request that the activity sent last; true when the pack was added. */
    public static boolean take(Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!ENABLE_STICKER_PACK.equals(intent.getAction()));
        String authority = intent.getStringExtra("sticker_pack_authority");
        String identifier = intent.getStringExtra("sticker_pack_id");
        ContentResolver resolver = from.getContentResolver();
        Uri provider = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();
        String error = null;
        try (Cursor pack = resolver.query(provider.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null);
             Cursor stickers = resolver.query(provider.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            if (!pack.moveToFirst() || !identifier.equals(pack.getString(pack.getColumnIndexOrThrow("sticker_pack_identifier")))) {
                error = "no such sticker pack";
            } else {
                read(resolver, provider, identifier, pack.getString(pack.getColumnIndexOrThrow("sticker_pack_icon")));
                while (stickers.moveToNext()) {
                    read(resolver, provider, identifier, stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
                }
                if (stickers.getCount() < 3) error = "a sticker pack needs at least 3 stickers";
            }
        } catch (IOException | RuntimeException e) {
            error = e.toString();
        }
        if (error == null) added.add(authority + "/" + identifier);
        shadowOf(from).receiveResult(intent, error == null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                error == null ? null : new Intent().putExtra("validation_error", error));
        return error == null;
    }

    private static void read(ContentResolver resolver, Uri provider, String identifier, String file) throws IOException {
        Uri uri = provider.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
        try (AssetFileDescriptor descriptor = resolver.openAssetFileDescriptor(uri, "r")) {
            if (descriptor == null) throw new FileNotFoundException(uri.toString());
            try (InputStream in = descriptor.createInputStream()) {
                if (in.read() < 0) throw new IOException("empty file " + uri);
            }
        }
    }

    /** The whitelist check: is_whitelisted?authority=…&identifier=… gives result 1 for an added pack. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{added.contains(uri.getQueryParameter("authority") + "/" + uri.getQueryParameter("identifier")) ? 1 : 0});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
