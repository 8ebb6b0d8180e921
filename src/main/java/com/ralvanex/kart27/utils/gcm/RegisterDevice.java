/*
 * Registers the device with a server and turns the server's version data into an update prompt.
 * registerDevice sends a JSON PUT with the version code and token through a client from
 * createHttpClient, stores the reply's "id" in RegisterIdSingleton and returns the raw reply body.
 * forceUpdateService takes such a body, gathers the update texts for each language in the nested
 * ForceUpdate holder, and shows a dialog through the builder made in the constructor.
 * registerDevice does blocking network I/O and must run off the main thread, while
 * forceUpdateService shows dialogs and belongs on it.
 */
package com.ralvanex.kart27.utils.gcm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralvanex.kart27.R;
import com.ralvanex.kart27.utils.models.RegisterIdSingleton;


import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDevice {

    private static String TAG = RegisterDevice.class.getName();
    private Context context;
    private String token;
    private String code;
    private String url;

    /**
     * Created once from the constructor's context; forceUpdateService fills it in and creates the
     * shown dialog from it.
     */
    AlertDialog.Builder builder;


    public RegisterDevice(String url, Context context, String token, String code) {
        this.url = url;
        this.context = context;
        this.token = token;
        this.code = code;
        builder = new AlertDialog.Builder(context);
    }

    /**
     * Returns the full response body, or "" when the body is empty or any IOException or
     * JSONException occurs. The status code is only logged, so any status whose body is a JSON
     * object with a string "id" counts as success. A non-empty body without "id" throws at
     * getString, and the result stays "" even though the body was read.
     */
    public String registerDevice() {
        String result = "";
        HttpClient client = createHttpClient();
        HttpPut post = new HttpPut(url);
        HttpEntity entity;
        // Both the header name and its value come from string resources.
        post.addHeader(context.getResources().getString(R.string.header_type), context.getResources().getString(R.string.token));
        post.addHeader("Content-Type", "application/json");
        try {
            JSONObject versionObj = new JSONObject();
            // The body comes out as {"version":{"code":"42"},"token":"abc"} for code "42" and
            // token "abc"; String.valueOf turns a null code or token into the text "null".
            versionObj.put("code", String.valueOf(code));
            JSONObject body = new JSONObject();
            body.put("version", versionObj);
            body.put("token", String.valueOf(token));
            entity = new StringEntity(body.toString());

            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            Log.d(TAG, "RESPONSE: " + response.getStatusLine().getStatusCode());
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(response.getEntity().getContent()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            // readLine drops line breaks, so a multi-line body is joined into one string, which
            // does not change how the JSON parses.
            while ((line = rd.readLine()) != null) {
                stringBuilder.append(line);
            }
            if (!stringBuilder.toString().isEmpty()) {
                JSONObject jsonRootObj = new JSONObject(stringBuilder.toString());
                // The id is stored before result is set, so a non-empty result always means an id
                // was saved.
                RegisterIdSingleton.newInstance(jsonRootObj.getString("id"));
                result = stringBuilder.toString();
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Plain HTTP uses port 80 and HTTPS uses 8443, so an https URL without an explicit port
     * connects to 8443. If any setup step throws, a default DefaultHttpClient with its standard
     * scheme registry is returned.
     */
    public HttpClient createHttpClient() {
        HttpClient client;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 8443));

            // A thread-safe connection manager lets the returned client be used from several
            // threads.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            client = new DefaultHttpClient();
        }
        return client;
    }

    /**
     * Expects a body like
     * {"version":{"versionMessages":[{"languageCode":"en","forceUpdateMessage":…,"updateAvailableMessage":…}],"url":…,"isLatest":false,"mustBeUpdated":true}}.
     * An empty result from registerDevice makes the JSONObject constructor throw, and the catch
     * below means no dialog is shown.
     */
    public void forceUpdateService(String result) {
        Log.d(TAG, "Line 124: " + result);
        final Map<String, ForceUpdate> map = new LinkedHashMap<>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject version = obj.getJSONObject("version");
            JSONArray messArr = version.getJSONArray("versionMessages");
            String message;
            String youShallNotPass;
            for (int i = 0; i < messArr.length(); i++) {
                JSONObject objj = (JSONObject) messArr.get(i);
                // Entries are keyed by languageCode, so a repeated code keeps only its last entry.
                map.put(objj.getString("languageCode"), new ForceUpdate(objj.getString("forceUpdateMessage"), objj.getString("updateAvailableMessage")));
            }

            // Arabic and every language other than Turkish use the English texts. The reply must
            // therefore hold an "en" entry, plus a "tr" entry for a Turkish locale, or the map
            // lookup returns null.
            if (Locale.getDefault().getLanguage().equals("ar")) {
                message = map.get("en").getUpdateAvailable();
                youShallNotPass = map.get("en").getForceUpdateMessage();
            } else if (Locale.getDefault().getLanguage().equals("tr")) {
                message = map.get("tr").getUpdateAvailable();
                youShallNotPass = map.get("tr").getForceUpdateMessage();
            } else {
                message = map.get("en").getUpdateAvailable();
                youShallNotPass = map.get("en").getForceUpdateMessage();
            }
            final String updateUrl = version.getString("url");
            // When isLatest is true nothing is shown. Otherwise mustBeUpdated picks exactly one of
            // the two dialogs below, because both checks read the same value.
            if (!version.getBoolean("isLatest")) {
                if (!version.getBoolean("mustBeUpdated")) {
                    // Optional update: the dialog can be cancelled, and offers Update, which opens
                    // the server's URL, or Remind later.
                    builder.setMessage(message)
                            .setCancelable(true)
                            .setPositiveButton(context.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(updateUrl));
                                    context.startActivity(i);
                                }
                            })
                            .setNegativeButton(context.getResources().getString(R.string.remindLater), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Log.d(TAG, "ALERT DIALOG OPENED!");
                }
                if (version.getBoolean("mustBeUpdated")) {
                    Log.d(TAG, "YOU SHALL NOT PASS!!");
                    // Required update: back or an outside touch cannot cancel it, and its only
                    // button opens the server's URL.
                    builder.setMessage(youShallNotPass)
                            .setCancelable(false)
                            .setPositiveButton(context.getResources().getString(R.string.update), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(updateUrl));
                                    context.startActivity(i);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                    Log.d(TAG, "ALERT DIALOG2 OPENED!");
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the required-update text and the update-available text for one language code.
     */
    private class ForceUpdate {
        private String forceUpdateMessage;
        private String updateAvailable;

        private ForceUpdate(String forceUpdateMessage, String updateAvailable) {
            this.forceUpdateMessage = forceUpdateMessage;
            this.updateAvailable = updateAvailable;
        }

        public String getForceUpdateMessage() {
            return forceUpdateMessage;
        }

        public String getUpdateAvailable() {
            return updateAvailable;
        }

    }
}
