/*
 * Covers push messages and launch-time network work. A broadcast with the receive action starts
 * GcmIntentService, which posts a notification whose text is the URL-decoded message and whose tap
 * opens the main screen. Other message types give prefixed texts, and intents without a message
 * give no notification. The launch tests check that the device token reaches the server once
 * across a recreate, and that the served version fields decide between no dialog, an optional
 * update dialog and a forced one. RegisterIdSingleton.singletonInstance is reset first so that a
 * non-null value marks the current launch's registration.
 */
package com.ralvanex.kart27;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralvanex.kart27.activities.KentMain;
import com.ralvanex.kart27.utils.gcm.GcmIntentService;
import com.ralvanex.kart27.utils.models.RegisterIdSingleton;

import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import busapi.BusApiServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application and its notification manager, shared by the helper and all
     * tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Runs the push service on the intent; the text it notifies, or null. */
    private String handle(Intent intent) {
        // Cancelling first keeps a notification from an earlier call from being read as this
        // intent's result.
        notifications.cancelAll();
        // create() then handleIntent() runs the service's work on the test thread, so the
        // notification exists when the call returns.
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
        // Looked up by the service's fixed NOTIFICATION_ID; null means nothing was posted.
        Notification n = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        return n == null ? null : shadowOf(n).getContentText().toString();
    }

    @Test
    public void pushBroadcastNotifiesTheDecodedTextThatOpensMain() throws Exception {
        // The text holds spaces, "&", a colon and a non-ASCII letter. URLEncoder changes all of
        // them, with spaces becoming "+", so a match proves the service decodes the message.
        String text = "Hat 11: 10 dk gecikme & ücretsiz aktarma";
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(app.getPackageName())
                .putExtra("message", URLEncoder.encode(text, "UTF-8")));
        // Idling delivers the broadcast, and the receiver then starts the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());

        assertEquals(text, handle(started));
        Notification n = shadowOf(notifications).getNotification(GcmIntentService.NOTIFICATION_ID);
        // The notification's PendingIntent must wrap an intent for KentMain.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(KentMain.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void messageTypesNotifyTheirOwnTextsAndNoMessageNothing() {
        // Error and deleted-message types give texts that start with their own prefixes.
        assertTrue(handle(new Intent().putExtra("message_type", "send_error")
                .putExtra("message", "x")).startsWith("Send error: "));
        assertTrue(handle(new Intent().putExtra("message_type", "deleted_messages")
                .putExtra("message", "x")).startsWith("Deleted messages on server: "));
        // Without a "message" extra no notification is posted, with or without other extras.
        assertNull(handle(new Intent().putExtra("from", "sender")));
        assertNull(handle(new Intent()));
    }

    @Test
    public void launchRegistersTheTokenOnceAndKeepsTheId() throws Exception {
        BusApiServer server = Devices.startTestServer();
        try {
            // Cleared so the wait below only ends once this launch has registered.
            RegisterIdSingleton.singletonInstance = null;
            ActivityController<KentMain> main = Robolectric.buildActivity(KentMain.class).setup();
            assertTrue(Devices.settle(() -> RegisterIdSingleton.singletonInstance != null, 10000));
            // The token the app registered with, used to check what the server stored.
            String token = GoogleCloudMessaging.getInstance(app).register();
            // Recreating runs the launch path again; the server must still hold the token only
            // once.
            main.recreate();
            Devices.settle(() -> false, 500);
            assertEquals(List.of(token), server.tokens());
            // The id kept in RegisterIdSingleton is the one the server returned.
            assertEquals("1", RegisterIdSingleton.singletonInstance.getId());
        } finally {
            server.stop();
        }
    }

    /** Launches KentMain against data with these versions; the update dialog shown, or null. */
    private AlertDialog launch(String latest, String minimum) throws Exception {
        // Copies the test data into a temp file with the first latestVersion and minimumVersion
        // values replaced; [^"]* matches whatever old value stood between the quotes.
        Path data = Files.createTempFile("busapi", ".json");
        Files.writeString(data, Files.readString(Path.of("src/test/resources/busapi-test.json"))
                .replaceFirst("\"latestVersion\": \"[^\"]*\"", "\"latestVersion\": \"" + latest + "\"")
                .replaceFirst("\"minimumVersion\": \"[^\"]*\"", "\"minimumVersion\": \"" + minimum + "\""));
        BusApiServer server = Devices.startServer(data);
        try {
            // Clearing the dialogs makes getLatestAlertDialog return only what this launch shows,
            // or null.
            ShadowDialog.reset();
            RegisterIdSingleton.singletonInstance = null;
            Robolectric.buildActivity(KentMain.class).setup();
            // Waits for both registration and a dialog. When no dialog comes, the wait runs the
            // full 3 s and its result is ignored; only registration is then asserted.
            Devices.settle(() -> RegisterIdSingleton.singletonInstance != null
                    && ShadowAlertDialog.getLatestAlertDialog() != null, 3000);
            assertTrue(RegisterIdSingleton.singletonInstance != null);
            return ShadowAlertDialog.getLatestAlertDialog();
        } finally {
            server.stop();
            // The server is stopped and the temp file deleted even when the launch fails.
            Files.delete(data);
        }
    }

    @Test
    public void updateDialogFollowsTheLatestAndMinimumVersions() throws Exception {
        // Latest 1.2.0 gives no dialog but 1.10.0 gives one, so versions are ordered by number in
        // each part (10 after 2), not as text, where "1.10.0" would sort before "1.2.0".
        assertNull(launch("1.2.0", "1.2.0"));

        AlertDialog optional = launch("1.10.0", "1.1.9");
        assertTrue(optional.isShowing());
        assertEquals("A new version is out", shadowOf(optional).getMessage().toString());
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals(app.getString(R.string.update),
                optional.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.remindLater),
                optional.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // A minimum version of 1.2.1 forces the update: the dialog cannot be cancelled and has no
        // "later" button.
        AlertDialog forced = launch("2.0.0", "1.2.1");
        assertTrue(forced.isShowing());
        assertEquals("You must update", shadowOf(forced).getMessage().toString());
        assertFalse(shadowOf(forced).isCancelable());
        assertFalse(forced.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
        forced.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the update address from the served data as a view intent.
        assertEquals("https://example.org/update",
                shadowOf(app).getNextStartedActivity().getDataString());
    }
}
