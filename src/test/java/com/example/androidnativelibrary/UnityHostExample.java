/*
 * Runs the bridge calls in the order a game might make them, all against one Robolectric activity,
 * and prints what the user would see. ShadowLog.stream is pointed at System.out, so every message
 * logged under "Unity" also prints. There are no assertions; the output is meant to be read by
 * hand. The gallery step inserts a MediaStore row and returns it as a picked media document, so
 * the success message shows a resolved path.
 */
package com.example.androidnativelibrary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Plays the Unity game's part: makes the calls that a game makes and prints what shows and what reaches it. */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        // Set before any bridge call so every "Unity" log line is echoed.
        ShadowLog.stream = System.out;
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = player;

        AndroidBridge.ShowToast("Welcome back", 1);
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        AndroidBridge.ShowMessage("Saved", "Your game is saved.", "OK");
        // press prints the dialog's title and message, then clicks the chosen button.
        press(AlertDialog.BUTTON_POSITIVE);
        AndroidBridge.ConfirmationDialouge("Quit", "Leave the game?", "Yes", "No");
        press(AlertDialog.BUTTON_NEGATIVE);
        AndroidBridge.ShowProgressBar("Loading", "Please wait", false);
        System.out.println("Progress bar showing: " + ShadowDialog.getLatestDialog().isShowing());
        AndroidBridge.DismissProgressBar();

        AndroidBridge.OpenGallary();
        // Idling lets the posted gallery work start the picker before the intent is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(player).getNextStartedActivityForResult().intent;
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo.jpg");
        image.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        Uri row = player.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        // A document id of "image:<row id>" sends FileUtils to its MediaStore lookup, which
        // produces an OnSuccess message.
        Uri picked = DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + row.getLastPathSegment());
        // The captured intent is passed back so the result reaches the request that started it.
        shadowOf(player).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        Robolectric.buildActivity(OpenToastActivity.class, new Intent(player, OpenToastActivity.class)).setup();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Idling after the click runs any posted handler work and logs its message before the next
     * bridge call.
     */
    private static void press(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
