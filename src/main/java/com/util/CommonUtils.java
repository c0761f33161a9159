package com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The click counters behind the interstitial ads, and the checks and links around WhatsApp.
 */
public class CommonUtils {
    // Each counter starts at 1 and is shared by every screen that counts the same kind of tap.
    public static int ADS_HOMESCREEN_CLICK = 1;
    public static int ADS_SUB_CATEGORY_LIST_CLICK = 1;
    public static int ADS_DOWNLOAD_CLICK = 1;

    // WhatsApp takes third-party sticker packs from this version on.
    private static final int[] WA_STICKER_VERSION = {2, 18, 329};

    /**
     * True when WhatsApp or WhatsApp Business is installed at a version that takes sticker packs.
     */
    public static boolean isWaVerSuitableForSticker(Context context) {
        return isVersionSuitable(context, "com.whatsapp") || isVersionSuitable(context, "com.whatsapp.w4b");
    }

    private static boolean isVersionSuitable(Context context, String packageName) {
        try {
            String[] parts = context.getPackageManager().getPackageInfo(packageName, 0).versionName.split("\\.");
            for (int i = 0; i < WA_STICKER_VERSION.length; i++) {
                int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
                if (part != WA_STICKER_VERSION[i]) return part > WA_STICKER_VERSION[i];
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the given store page.
     */
    public static void rateApp(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
