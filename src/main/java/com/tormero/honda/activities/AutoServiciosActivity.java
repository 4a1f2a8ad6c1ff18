/*
 * Lists the service prices of one Auto, read from the Gson JSON "auto" extra, and records the
 * visit in History under SERVICIO_PRECIO joined to the auto id. The adapter loads by auto id on
 * create and on pull-to-refresh. Each load result sends 302, which hides the spinner, sets
 * file_ready and rebuilds the menu so the share item appears. A non-empty list is also rendered
 * through Conversion.listViewToBitmap. Unlike AutoInfoActivity, message 301 sets file_ready back
 * to false, and a storage permission grant re-renders the list between 301 and 302.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.ServiciosPrecioAdapter;
import com.tormero.honda.classes.Auto;
import com.tormero.honda.helpers.Conversion;
import com.tormero.honda.helpers.History;

public class AutoServiciosActivity extends AppCompatActivity {

    /**
     * Toggled by the handler: true after 302, false after 301. It decides whether
     * onCreateOptionsMenu adds the share item.
     */
    private boolean file_ready = false;
    SwipeRefreshLayout loading;
    ServiciosPrecioAdapter adapter;
    Auto auto;
    ListView items = null;

    /**
     * Every change to file_ready is followed by invalidateOptionsMenu, so the share item always
     * follows the flag. An error also sends 302, which shows the share item.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 302:
                    loading.setRefreshing(false);
                    file_ready = true;
                    invalidateOptionsMenu();
                    break;
                case 301:
                    file_ready = false;
                    invalidateOptionsMenu();
                    loading.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_servicios);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        Gson gson = new Gson();
        auto = gson.fromJson(getIntent().getStringExtra("auto"), Auto.class);
        setTitle(auto.getModelo());

        History h = new History();
        // For example, auto id 7 gives SERVICIO_PRECIO + "_7".
        h.add( getApplicationContext(), h.SERVICIO_PRECIO+"_"+auto.getId() );

        loading = findViewById(R.id.swiperefresh);
        loading.setRefreshing(true);

        adapter = new ServiciosPrecioAdapter(this);

        items = findViewById(R.id.autosservicios_list);
        items.setAdapter(adapter);

        // The adapter's results arrive here and are routed through the handler. The render in
        // onDataLoaded happens right after 302 is sent.
        adapter.setListener(new ServiciosPrecioAdapter.Listener() {

            @Override
            public void onObjectError(int id) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean flag) {
                handler.sendEmptyMessage(302);

                // An empty list is not rendered, but the share item still appears because 302 was
                // already sent.
                if( adapter.getCount()>0 )
                    Conversion.listViewToBitmap( items );
            }
        });

        adapter.load(auto.getId());

        loading.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        adapter.load(auto.getId());
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_item_share) {

            if( isStoragePermissionGranted(true) )
                return true;
            else
                return false;
        }
        else
            return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true with an empty menu keeps the share item hidden until message 302 sets
        // file_ready.
        if(!file_ready)
            return true;

        getMenuInflater().inflate(R.menu.share, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch ShareActionProvider
        ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");

        // This is the same fixed file.jpg path that AutoInfoActivity shares.
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().toString() + "/file.jpg");

        Log.e("HONDA", uri.toString());

        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        mShareActionProvider.setShareIntent(sendIntent);

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because this class asks for a single permission under
        // request code 1.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission

            if( items!=null ) {

                // Both messages are queued for the main thread and handled after this method
                // returns. The render in between runs first, and the share item then shows again.
                handler.sendEmptyMessage(301);
                Conversion.listViewToBitmap( items );
                handler.sendEmptyMessage( 302 );
            }
        }
    }

    /**
     * Behaves the same as in AutoInfoActivity. From API 23, a missing WRITE_EXTERNAL_STORAGE
     * permission closes the menus, rebuilds them, prompts only when active_request is true, and
     * returns false.
     */
    public  boolean isStoragePermissionGranted(Boolean active_request) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {

                Log.e("HONDA","Permission is granted");
                return true;
            } else {

                Log.e("HONDA", "Permission is revoked");
                closeContextMenu();
                closeOptionsMenu();
                invalidateOptionsMenu();

                if(active_request)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

                return false;
            }
        }
        else {

            Log.e("HONDA","Permission is granted");
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
