/*
 * Shows one class's homework history. It reuses or adds a TngCaseHistoryFragment in
 * history_container and, on every create, hands it the ClassInfo from the intent extra
 * "ClassInfo".
 */
package com.galvovex.phoneapp.activity;

import android.os.Bundle;
import android.view.View;

import com.galvovex.phoneapp.BaseFragmentActivity;
import com.galvovex.phoneapp.R;
import com.galvovex.phoneapp.fragment.TngCaseHistoryFragment;
import com.galvovex.volley.model.ClassInfo;

/**
 * The homework history of one class (extra "ClassInfo"), shown by TngCaseHistoryFragment.
 */
public class TngCaseHistoryActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tngcase_history);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // a fragment restored after recreation gets the class again before its view is made
        TngCaseHistoryFragment fragment = (TngCaseHistoryFragment) getSupportFragmentManager()
                .findFragmentById(R.id.history_container);
        // Adding a fragment only when none is found keeps a recreated activity from stacking a
        // second fragment over the restored one.
        if (fragment == null) {
            fragment = new TngCaseHistoryFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.history_container, fragment).commit();
        }
        // A missing extra reaches setData as null.
        fragment.setData((ClassInfo) getIntent().getSerializableExtra("ClassInfo"));
    }
}
