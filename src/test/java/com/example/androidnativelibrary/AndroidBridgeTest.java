/*
 * Robolectric tests that call AndroidBridge the way a Unity game would, plus tests of FileUtils.
 * Before each test, setUp builds a fresh Activity and installs it as UnityPlayer.currentActivity.
 * Messages meant for the game are read back as log lines tagged "Unity", after the main looper is
 * drained so posted work has run. The gallery tests capture the picker intent the bridge starts
 * and feed a result back to it through the shadow activity.
 */
package com.example.androidnativelibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.io.FileNotFoundException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
    /**
     * Authority used to build document URIs that send FileUtils down its MediaStore Images branch.
     */
    private static final String MEDIA_DOCUMENTS = "com.android.providers.media.documents";
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The bridge acts on this activity; pickerFailuresReachTheGame sets it to null to get the
        // "No Activity Found" message.
        UnityPlayer.currentActivity = activity;
    }

    /**
     * Idling first lets main-looper posts run, so their messages are logged; messages come back in
     * the order they were logged.
     */
    private static List<String> messages() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).toList();
    }

    /**
     * Each call consumes the next started-for-result intent, which receiveResult then needs in
     * order to route the result back.
     */
    private Intent openGallary() {
        AndroidBridge.OpenGallary();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * The returned URI ends in the new row id, which the tests turn into a media document id such
     * as "image:5".
     */
    private Uri insertImage(String name) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
        return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    @Test
    public void toastIsLongOnlyForOne() {
        AndroidBridge.ShowToast("long", 1);
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        AndroidBridge.ShowToast("short", 0);
        assertEquals("short", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void messageDialogClosesOnlyThroughItsButton() {
        AndroidBridge.ShowMessage("Title", "Hello", "OK");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void confirmationButtonsSendTheirOwnMessage() {
        AndroidBridge.ConfirmationDialouge("Quit", "Sure?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidBridge.ConfirmationDialouge("Quit", "Sure?", "Yes", "No");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(List.of("AndroidNativePluginGO.PositiveButtonPress: On Yes Press",
                "AndroidNativePluginGO.NegativeButtonPress: On No Press"), messages());
    }

    @Test
    public void progressBarShowsAndCloses() {
        // Dismissing before anything is shown must not throw; the second dismiss closes the dialog
        // just shown.
        AndroidBridge.DismissProgressBar();
        AndroidBridge.ShowProgressBar("Loading", "Wait", false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AndroidBridge.DismissProgressBar();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastActivityShowsGallaryOpen() {
        Robolectric.buildActivity(OpenToastActivity.class).setup();
        assertEquals("Gallary Open", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void pickedImagePathReachesTheGame() {
        Intent chooser = openGallary();
        Intent picker = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        assertTrue(picker.hasCategory(Intent.CATEGORY_OPENABLE));
        Uri image = DocumentsContract.buildDocumentUri(MEDIA_DOCUMENTS, "image:" + insertImage("a.jpg").getLastPathSegment());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
        List<String> messages = messages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("AndroidNativePluginGO.OnSuccess: " + Environment.getExternalStorageDirectory() + "/DCIM/a"));
        assertNull(activity.getFragmentManager().findFragmentByTag("OpenGallary"));
    }

    @Test
    public void pickerFailuresReachTheGame() {
        // Three failures in order: a cancelled pick, then an http URI that no FileUtils branch
        // resolves, then a call with no current activity.
        shadowOf(activity).receiveResult(openGallary(), Activity.RESULT_CANCELED, null);
        shadowOf(activity).receiveResult(openGallary(), Activity.RESULT_OK, new Intent().setData(Uri.parse("http://x/a.jpg")));
        UnityPlayer.currentActivity = null;
        AndroidBridge.OpenGallary();
        assertEquals(List.of("AndroidNativePluginGO.OnFailure: Failed to pic the image",
                "AndroidNativePluginGO.OnFailure: File Select Error",
                "AndroidNativePluginGO.OnFailure: No Activity Found,Contact with Developer."), messages());
    }

    @Test
    public void getPathResolvesEachKindOfUri() throws Exception {
        assertTrue(FileUtils.getPath(activity, insertImage("b.jpg")).startsWith(Environment.getExternalStorageDirectory() + "/DCIM/b"));
        assertEquals(Environment.getExternalStorageDirectory() + "/DCIM/c.jpg", FileUtils.getPath(activity,
                Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADCIM%2Fc.jpg")));
        assertEquals("/sdcard/d.jpg", FileUtils.getPath(activity, Uri.parse("file:///sdcard/d.jpg")));
        assertThrows(FileNotFoundException.class, () -> FileUtils.getPath(activity,
                DocumentsContract.buildDocumentUri(MEDIA_DOCUMENTS, "image:999")));
    }
}
