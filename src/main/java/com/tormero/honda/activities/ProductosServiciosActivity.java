/*
 * Shows one of three product and service pages in the R.id.content container, switched from a
 * bottom navigation bar through the platform fragment manager. onCreate records the visit in
 * History and installs the loyalty page on a fresh start only.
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
import com.tormero.honda.fragments.GarantiaExtFragment;
import com.tormero.honda.fragments.GarantiaLlantasFragment;
import com.tormero.honda.fragments.LealtadOptimaFragment;
import com.tormero.honda.helpers.History;

public class ProductosServiciosActivity extends AppCompatActivity {

    /**
     * Reuses the fragment in the container when it is already of the chosen type, otherwise
     * creates a new one, then replaces it under a tag; returning true marks the item selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            Fragment fragment = getFragmentManager().findFragmentById(R.id.content);
            String tag = "";
            switch (item.getItemId()) {
                case R.id.ps_lealtad_optima:
                    tag = "LEALTAD_OPTIMA";
                    if( !(fragment instanceof LealtadOptimaFragment) ) fragment = new LealtadOptimaFragment();
                    break;
                case R.id.ps_garantia_ext:
                    tag = "GARANTIA_EXT";
                    if( !(fragment instanceof GarantiaExtFragment) ) fragment = new GarantiaExtFragment();
                    break;
                case R.id.ps_garantia_llantas:
                    tag = "GARANTIA_LLANTAS";
                    if( !(fragment instanceof GarantiaLlantasFragment) ) fragment = new GarantiaLlantasFragment();
                    break;
                default:
                    fragment = null;
                    tag = "";
                    break;
            }
            getFragmentManager().beginTransaction().replace(R.id.content,fragment,tag).commit();
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_servicios);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        new History().add(getApplicationContext(), History.PRODUCTOS_SERVICIOS);

        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Only on a fresh start; after recreation the fragment manager restores the page that was
        // showing instead of stacking a new one.
        if (savedInstanceState == null) {
            LealtadOptimaFragment fragment = new LealtadOptimaFragment();
            getFragmentManager().beginTransaction().replace(R.id.content,fragment).commit();
        }

    }

    /**
     * Finishes at once; page switches are never added to a back stack.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return true;
    }

}
