/*
 * Shows one Auto, read from the Gson JSON "auto" extra, and records the visit in History under
 * AUTOS joined to the model. The image opens AutoImgActivity, and the ficha, accesorios and
 * servicios buttons open PDFActivity; taps closer than one second apart are dropped. After the
 * first layout, a storage permission check either starts savePNG or readies the share menu
 * straight away. savePNG posts 301 and waits for a later layout pass, renders the root view to a
 * bitmap on the UI thread, and saves it on a worker thread. The handler then receives
 * Success.LOADED_FILE_PNG followed by 302. A permission granted later reruns savePNG.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.PreciosVersionesAdapter;
import com.tormero.honda.classes.Auto;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Conversion;
import com.tormero.honda.helpers.History;
import com.squareup.picasso.Picasso;

/**
 * Shows one Auto's details and version prices. Once the screen is laid out, it is rendered to an
 * image, and a share menu item offers that image. The share item appears only after the
 * Success.LOADED_FILE_PNG message.
 */
public class AutoInfoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the elapsedRealtime of the last accepted click. With a click at 5000 ms, a tap at 5600
     * is dropped (600 < 1000) and one at 6100 is accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Set to true only by Success.LOADED_FILE_PNG; nothing in this class resets it.
     */
    private boolean file_ready = false;
    private PreciosVersionesAdapter adapter;
    private SwipeRefreshLayout pullToRefresh;
    private TextView vigencia, anio;
    private ImageView auto_logo, auto_image;
    private Button ficha, servicios, accesorios;
    /**
     * Root of the content that savePNG renders to a bitmap.
     */
    private View view;
    private Auto auto;

    /**
     * 301 turns the three buttons white and shows the spinner before capture. 302 restores their
     * colours (ficha and servicios red, accesorios black) and hides the spinner.
     * Success.LOADED_FILE_PNG marks the file ready and rebuilds the options menu.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 302:
                    ficha.setTextColor(Color.RED);
                    servicios.setTextColor(Color.RED);
                    accesorios.setTextColor(Color.BLACK);
                    pullToRefresh.setRefreshing(false);
                    break;
                case 301:
                    ficha.setTextColor(Color.WHITE);
                    servicios.setTextColor(Color.WHITE);
                    accesorios.setTextColor(Color.WHITE);
                    pullToRefresh.setRefreshing(true);
                    break;
                case Success.LOADED_FILE_PNG:
                    file_ready = true;
                    closeContextMenu();
                    closeOptionsMenu();
                    invalidateOptionsMenu();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        pullToRefresh = findViewById(R.id.swiperefresh);
        // The swipe gesture is switched off, so the layout acts only as a spinner driven by
        // messages 301 and 302.
        pullToRefresh.setEnabled(false);

        view = findViewById(R.id.autoinfo_view);
        // By the time a global layout fires, the view has its measured size, so the later bitmap
        // render has real dimensions.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Passing false only checks the permission and never prompts. Without permission,
                // Success.LOADED_FILE_PNG is still sent, so the share item shows and tapping it prompts.
                if( isStoragePermissionGranted(false) )
                    savePNG();
                else
                    handler.sendEmptyMessage(Success.LOADED_FILE_PNG);
            }
        });

        Gson gson = new Gson();
        // The auto must come in the "auto" extra. Every view below and every click target reads
        // from it.
        auto = gson.fromJson(getIntent().getStringExtra("auto"), Auto.class);
        setTitle(auto.getModelo());

        auto_logo = findViewById(R.id.autoinfo_logo_image);
        auto_image = findViewById(R.id.autoinfo_auto_image);

        auto_image.setOnClickListener(this);

        anio = findViewById(R.id.autoinfo_anio_textview);
        vigencia = findViewById(R.id.autoinfo_vigencia_textview);

        ficha = findViewById(R.id.autoinfo_ficha_button);
        ficha.setOnClickListener(this);

        servicios = findViewById(R.id.autoinfo_servicios_button);
        servicios.setOnClickListener(this);

        accesorios = findViewById(R.id.autoinfo_acce_button);
        accesorios.setOnClickListener(this);

        Picasso.get().load( auto.getImagen() ).into(auto_image);
        Picasso.get().load( auto.getImagen_logo() ).into(auto_logo);

        vigencia.setText(auto.getFecha());
        anio.setText(auto.getAnio());

        adapter = new PreciosVersionesAdapter(this, auto.getVersiones() );
        ListView versiones = findViewById(R.id.autoinfo_list);
        versiones.setAdapter(adapter);

        adapter.update();

        // Keys the visit by model, for example a model "civic" gives History.AUTOS + "_civic".
        // AutosActivity records plain History.AUTOS instead.
        String id = History.AUTOS + "_" + auto.getModelo();
        History history = new History();
        history.add( getApplicationContext(), id );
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

    @Override
    public void onClick(View view) {

        // Drops repeated taps within 1000 ms so that one double tap cannot start the same screen
        // twice.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        Gson gson = new Gson();
        String json = gson.toJson(auto);
        // Stays null for any id without a case, and in that case nothing is started.
        Intent intent = null;

        switch (view.getId()) {

            case R.id.autoinfo_auto_image:
                intent = new Intent(AutoInfoActivity.this, AutoImgActivity.class);
                intent.putExtra("auto", json);
                startActivity(intent);
                break;
            case R.id.autoinfo_ficha_button:
                intent = new Intent(AutoInfoActivity.this, PDFActivity.class);
                intent.putExtra("url", auto.getFicha() );
                intent.putExtra("id", auto.getModelo() );
                startActivity(intent);
                break;
            case R.id.autoinfo_acce_button:
                intent = new Intent(AutoInfoActivity.this, PDFActivity.class);
                intent.putExtra("url", auto.getAccesorios() );
                intent.putExtra("id", auto.getModelo() );
                startActivity(intent);
                break;


            // Unlike the other two buttons, this one uses a fixed URL that is the same for every
            // Auto. The model is still passed as the id.
            case R.id.autoinfo_servicios_button:
                intent = new Intent(AutoInfoActivity.this, PDFActivity.class);
                intent.putExtra("url", "http://files.example/assets/fichas/honda/servicios.pdf");
                intent.putExtra("id", auto.getModelo() );
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // When the permission is missing, the true argument shows the system prompt and false is
        // returned. A grant then reaches onRequestPermissionsResult, which runs savePNG.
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

        // Returning true with an empty menu keeps the share item hidden until file_ready is set by
        // message Success.LOADED_FILE_PNG.
        if(!file_ready)
            return true;

        // Reached only when file_ready is true, so the share item is built once per menu rebuild
        // after the save has reported.
        getMenuInflater().inflate(R.menu.share, menu);

        // Locate MenuItem with ShareActionProvider
        MenuItem item = menu.findItem(R.id.menu_item_share);

        // Fetch ShareActionProvider
        ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/jpeg");

        // Points at a fixed file.jpg in the external storage root. The type set above must match
        // what Conversion writes there.
        Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory().toString() + "/file.jpg");

        Log.e("HONDA", uri.toString());

        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        // The provider hands this intent to whichever share target the user chooses.
        mShareActionProvider.setShareIntent(sendIntent);

        return true;
    }


    //#################################################
    //#################################################
    //### save & share
    //#################################################
    //#################################################
    public void savePNG() {

        // Message 301 whitens the buttons and shows the spinner ahead of the capture that the
        // listener below performs.
        handler.sendEmptyMessage(301);

        // Capture waits for the next global layout pass instead of running at once. The listener
        // removes itself, so each savePNG call captures only once.
        ficha.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ficha.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Rendering runs here on the UI thread, which owns the views; saving runs off it.
                // Results return through the handler: Success.LOADED_FILE_PNG readies the menu, then 302 restores the
                // colours.
                final Bitmap b = Conversion.viewToBitmap( view );
                // Only the file write runs off the UI thread. If the bitmap is null, the save is
                // skipped, but both messages are still sent, so the menu appears and the colours
                // are restored.
                new Thread() {
                    public void run() {

                        if( b!=null )
                            Conversion.saveBitmap(b);

                        // Both messages go to the same handler and are handled in the order sent:
                        // first the menu is readied, then the colours and spinner are restored.
                        handler.sendEmptyMessage(Success.LOADED_FILE_PNG);
                        handler.sendEmptyMessage( 302 );
                    }
                }.start();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and requestCode is ignored, since only one permission is ever requested here.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
            //resume tasks needing this permission

            savePNG();
        }
    }

    /**
     * Before API 23 there are no runtime permissions, so it returns true. From API 23 it checks
     * WRITE_EXTERNAL_STORAGE. When the permission is missing, it returns false at once, and with
     * active_request true it also asks using request code 1. The user's answer arrives later in
     * onRequestPermissionsResult.
     */
    public  boolean isStoragePermissionGranted(Boolean active_request) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {

                Log.e("HONDA","Permission is granted");
                return true;

            } else {

                Log.e("HONDA", "Permission is revoked");
                // Invalidating makes onCreateOptionsMenu run again, so the menu is rebuilt from
                // the current file_ready.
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

}
