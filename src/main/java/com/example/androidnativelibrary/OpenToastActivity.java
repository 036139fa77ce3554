/*
 * Activity that, when created, shows a long toast with fixed text and does nothing else.
 */
package com.example.androidnativelibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

public class OpenToastActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this,"Gallary Open",Toast.LENGTH_LONG).show();
    }
}
