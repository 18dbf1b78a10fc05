/*
 * Shows the about layout, with a back button that finishes the activity and a version label built
 * from the version name CApp reports.
 */
package com.galvovex.phoneapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.CApp;
import com.galvovex.phoneapp.R;

/**
 * About screen: the app's name and its version name.
 */
public class AboutActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The back control only finishes this activity, which returns to whichever screen opened
        // it.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_version)).setText("版本 " + CApp.getIns().getVersionName());
    }
}
