/*
 * Switches between the financing and insurance screens with a bottom navigation bar, using
 * platform fragments placed in R.id.content. onCreate shows FinanciamientoFragment first. Each
 * selection replaces the content with the chosen fragment and gives it a tag, "FINANCIAMIENTO" or
 * "SEGUROS". Back and Up both just close the activity.
 */
package com.tormero.honda.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.tormero.honda.R;
import com.tormero.honda.fragments.FinanciamientoFragment;
import com.tormero.honda.fragments.SegurosFragment;
import com.tormero.honda.helpers.History;

public class SegurosFinanciamientoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seguros_financiamiento);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        new History().add(getApplicationContext(), History.SEGUROS_FINANCIAMIENTO);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        Fragment fragment = new FinanciamientoFragment();
        // This uses the platform getFragmentManager, not the support one, matching the
        // android.app.Fragment import and the listener's own lookups.
        getFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        // fragment and TAG_FRAGMENT keep their values between calls, so an item id that matches
        // neither case replaces the content with the previous selection again.
        Fragment fragment = null;
        // Looked up only once, when this listener object is created as a field during
        // construction, and never updated, so every instanceof check below compares against that
        // same value.
        Fragment currentFragment = getFragmentManager().findFragmentById(R.id.content);
        String TAG_FRAGMENT = "";

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.sf_financiamiento:
                    TAG_FRAGMENT = "FINANCIAMIENTO";
                    if (currentFragment instanceof FinanciamientoFragment) {
                        fragment = currentFragment;
                    } else {
                        fragment = new FinanciamientoFragment();
                    }
                    break;
                case R.id.sf_seguros:
                    TAG_FRAGMENT = "SEGUROS";
                    if (currentFragment instanceof SegurosFragment) {
                        fragment = currentFragment;
                    } else {
                        fragment = new SegurosFragment();
                    }
                    break;
            }
            // replace removes whatever fragment sits in R.id.content, so only one of the two
            // fragments is shown at a time.
            getFragmentManager().beginTransaction()
                    .replace(R.id.content, fragment, TAG_FRAGMENT)
                    .commit();
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
