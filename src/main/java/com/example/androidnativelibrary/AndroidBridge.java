/*
 * Exposes static entry points that Unity calls to show toasts, alert and confirmation dialogs, and
 * a spinner progress dialog, and to pick an image. Picking an image works by adding a headless
 * AndroidBridge fragment to UnityPlayer.currentActivity. Its onCreate launches the document
 * chooser, and its onActivityResult removes the fragment and reports the resolved path. Results
 * and button presses go back to Unity through UnitySendMessage on the object named
 * AndroidNativePluginGO. The progress dialog is kept in a static field so that a later
 * DismissProgressBar call can close it.
 */
package com.example.androidnativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class AndroidBridge extends  Fragment {
   private static final int REQUEST_CODE_OpenGallary=1;
   private static final String GalleryTAG="OpenGallary";
   /**
    * Shared by all calls; each ShowProgressBar replaces it, so DismissProgressBar closes only the
    * most recently shown dialog.
    */
   private static  ProgressDialog nDialog;
   /**
    * Selects what onCreate launches: 1 opens the image chooser, and any other value launches
    * nothing.
    */
   private int Required_Component_Tag=0;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once the fragment is attached after OpenGallary's transaction commits, so the tag
        // set before the add is already in place.
        OpenRequiredComponent();
    }

    /**
     * In this function we define what to open
     */
    private void OpenRequiredComponent() {
         if (Required_Component_Tag==1)
         {
             Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
             intent.setType("image/*");
             intent.addCategory(Intent.CATEGORY_OPENABLE);
             // The chooser's result comes back to this fragment's onActivityResult under request
             // code 1.
             startActivityForResult(Intent.createChooser(intent,"Choose File"),REQUEST_CODE_OpenGallary);
        }
        }



    //Unity Have Call this fun to open Gallery
    public static void OpenGallary() {
        Activity activity =UnityPlayer.currentActivity;
        // Without an activity there is no fragment manager to host the picker, so Unity receives
        // OnFailure instead.
        if (activity==null){Notify("OnFailure","No Activity Found,Contact with Developer.");return;}
        AndroidBridge androidBridge=new AndroidBridge();
        // Must be set before the fragment is added, because onCreate reads it to decide what to
        // open.
        androidBridge.Required_Component_Tag=1;
        FragmentManager fragmentManager =activity.getFragmentManager();
        FragmentTransaction transaction =fragmentManager.beginTransaction();
        transaction.add(androidBridge,GalleryTAG);
        transaction.commit();
    }



    public  static void ShowToast(String message,int Time_Duration)
    {
        // Any duration other than Toast.LENGTH_LONG, for example 0 or 5, falls back to
        // LENGTH_SHORT.
        if (Time_Duration==Toast.LENGTH_LONG)
        {
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(),message,Toast.LENGTH_LONG).show();
        }
        else
        {
            Toast.makeText(UnityPlayer.currentActivity.getApplicationContext(),message,Toast.LENGTH_SHORT).show();
        }
    }
    public static void ShowMessage(String title, final String message,final String positiveButtonName) {
        AlertDialog.Builder builder=new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity,0));
        builder.setTitle(title);
        builder.setMessage(message);
        // The positive button only dismisses the dialog; unlike ConfirmationDialouge, nothing is
        // sent back to Unity.
        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // Non-cancelable, so back presses and outside taps cannot close it, and the button is the
        // only way out.
        builder.setCancelable(false);
        builder.show();
    }

    public static void ConfirmationDialouge(String title,String message,final String positiveButtonName,final String negativeButtonName) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(UnityPlayer.currentActivity,0));
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The message carries the button label, so a button named Yes sends "On Yes
                // Press".
                Notify("PositiveButtonPress","On "+positiveButtonName+" Press");
            }
        });
        builder.setNegativeButton(negativeButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Notify("NegativeButtonPress","On "+negativeButtonName+" Press");
            }
        });
        builder.setCancelable(false);
        builder.show();
    }
    public static void ShowProgressBar(String Tittle,String Message,boolean cancelable)
    {
        nDialog = new ProgressDialog(new ContextThemeWrapper(UnityPlayer.currentActivity,0));
        nDialog.setMessage(Message);
        nDialog.setTitle(Tittle);
        nDialog.setIndeterminate(true);
        nDialog.setCancelable(cancelable);
        nDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        nDialog.show();
    }
    public static void DismissProgressBar()
    {try {
        // Exceptions are swallowed, so calling this before any ShowProgressBar has run does
        // nothing visible.
        nDialog.dismiss();
    }
    catch (Exception e){}
    }


    private static void Notify(String Action,String Message)
    {
        // Unity invokes the method named by Action on the scene object AndroidNativePluginGO,
        // passing Message as its string argument.
        UnityPlayer.UnitySendMessage("AndroidNativePluginGO", Action, Message);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_CODE_OpenGallary)
        {
            // The fragment removes itself on every result for this request, whether or not it
            // succeeded, so the next OpenGallary starts from a new fragment.
            FragmentManager fragmentManager =getActivity().getFragmentManager();
            FragmentTransaction transaction =fragmentManager.beginTransaction();
            transaction.remove(this);
            transaction.commit();
            if (resultCode==Activity.RESULT_OK&&data!=null)
            {
                 Uri uri=data.getData();
                 Context c=getActivity().getApplicationContext();
                try {
                        // Any exception thrown while turning the URI into a path is reported to
                        // Unity as OnFailure instead of propagating.
                        Notify("OnSuccess", FileUtils.getPath(c,uri));
                }
                catch (Exception e)
                {
                    Notify("OnFailure","File Select Error");
                }
            }
            else
            {
                // A cancelled chooser and a result with no data both end here.
                Notify("OnFailure","Failed to pic the image");
            }
              }



    }



}
