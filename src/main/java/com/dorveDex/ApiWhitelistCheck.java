/*
 * Decides whether a pack identifier has been added in the messaging apps. isWhitelisted walks the
 * two WhatsApp package names and skips any that is not installed. It asks each installed one
 * through isWhitelistedIn and stops at the first no.
 */
package com.dorveDex;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.welveRix.ApiStickerContentProvider;

/**
 * Asks WhatsApp and WhatsApp Business, through their whitelist-check providers, whether a pack of
 * this app's has been added. Each of them that is installed must say yes.
 */
public class ApiWhitelistCheck {
    private static final String[] WHATSAPP_PACKAGES = {"com.whatsapp", "com.whatsapp.w4b"};

    public static boolean isWhitelisted(Context context, String identifier) {
        boolean installed = false;
        for (String whatsapp : WHATSAPP_PACKAGES) {
            try {
                context.getPackageManager().getPackageInfo(whatsapp, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            installed = true;
            if (!isWhitelistedIn(context, whatsapp, identifier)) return false;
        }
        // With neither app installed, both are skipped and this is false; with only the business
        // app installed and answering 1, it is true.
        return installed;
    }

    private static boolean isWhitelistedIn(Context context, String whatsapp, String identifier) {
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT)
                .authority(whatsapp + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", ApiStickerContentProvider.CONTENT_PROVIDER_AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        // A null cursor is allowed by try-with-resources and is then simply not closed; the answer
        // counts only when the first row's result column holds 1.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
