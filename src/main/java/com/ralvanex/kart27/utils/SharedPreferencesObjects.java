/*
 * Persists strings and JPEG-compressed, Base64-encoded bitmaps in the app's default
 * SharedPreferences and reads them back. The constructor fetches the preferences and one editor
 * that every write then reuses. String writes commit at once on the caller's thread, while image
 * writes are posted to the supplied Handler and commit on whatever thread that Handler runs.
 */
package com.ralvanex.kart27.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class SharedPreferencesObjects {

    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    private Handler handler;

    /**
     * With a null context every field stays null, so string writes are skipped and string reads
     * return the empty string.
     */
    public SharedPreferencesObjects(Context context,Handler handler) {
        if (context == null)
            return;

        sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sharedPref.edit();
        this.handler = handler;
    }


    public void writeToSharedPrefs(String whatToWrite, String objectToWrite) {
        if (editor == null)
            return;
        editor.putString(whatToWrite, objectToWrite);
        editor.commit();
    }

    /**
     * Returns the stored value, the default when the key is absent, or the empty string (not the
     * default) when no preferences were obtained.
     */
    public String readFromSharedPrefs(String whatToGet, String defaultValue) {

        if (sharedPref != null) {
            return sharedPref.getString(whatToGet, defaultValue);
        } else {
            return "";
        }
    }


    public void saveImageToPrefs(final String whatToWrite, final Bitmap drawable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                editor.putString(whatToWrite, encodeTobase64(drawable));
                editor.commit();
            }
        });
    }

    /**
     * Whatever is stored, or the default when the key is absent, is decoded as Base64 image bytes,
     * so the default must itself be Base64-encoded image data.
     */
    public Bitmap getSharedPrefImage(String whatToGet, String defaultImage) {

        return decodeBase64(sharedPref.getString(whatToGet, defaultImage));

    }


    public static Bitmap decodeBase64(String input) {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    // Encode
    public static String encodeTobase64(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 56 on the 0–100 scale keeps the stored string small; JPEG keeps no alpha
        // channel, so transparency is lost.
        image.compress(Bitmap.CompressFormat.JPEG, 56, baos);
        String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return imageEncoded;
    }


}
