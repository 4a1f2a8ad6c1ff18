/*
 * Hosts LealtadOptimaFragment in the content container under a toolbar whose Up arrow finishes the
 * activity.
 */
package com.tormero.honda.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.R;
import com.tormero.honda.fragments.LealtadOptimaFragment;

/**
 * Shows LealtadOptimaFragment, the loyalty programme's information (opened from the Óptima dialog).
 */
public class LealtadOptimaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lealtad_optima);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) ab.setDisplayHomeAsUpEnabled(true);
        // The fragment is added only on a fresh start. After a recreation the fragment manager
        // restores the existing one, and a second transaction would replace it with a new
        // instance.
        if (savedInstanceState == null) {
            // This uses the platform getFragmentManager rather than the support one, so
            // LealtadOptimaFragment has to be an android.app.Fragment.
            getFragmentManager().beginTransaction().replace(R.id.content, new LealtadOptimaFragment()).commit();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
