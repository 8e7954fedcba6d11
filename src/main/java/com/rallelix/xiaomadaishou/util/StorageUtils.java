/*
 * Reads and writes string values in a single private SharedPreferences file, and copies a bundled
 * asset into a file. Every preference call opens the same file by PREFERENCES_NAME. Tests use this
 * pair of methods to seed and check keys such as privacyShown and accessToken.
 */
package com.rallelix.xiaomadaishou.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * String preferences of the app, and copying of bundled assets to files.
 */
public final class StorageUtils {
    private static final String PREFERENCES_NAME = "xmds";

    private StorageUtils() {
    }

    public static String getPreference(Context context, String key, String defaultValue) {
        // Returns defaultValue when the key is absent. Passing null as the default lets callers
        // tell "never stored" from a stored value.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // apply updates the in-memory values at once, so a following getPreference sees them, and
        // writes to disk in the background.
        editor.apply();
    }

    public static boolean copyAssetToTarget(Context context, String assetPath, File target) {
        // try-with-resources closes both streams even when a copy fails part way.
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream and may fill less than the whole buffer, so only
            // the first len bytes are written each time.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            // Any IOException from opening, reading or writing returns false, and the target may
            // already hold part of the asset.
            return false;
        }
    }
}
