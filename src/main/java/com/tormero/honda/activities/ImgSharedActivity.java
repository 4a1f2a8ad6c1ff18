/*
 * Shows an image from the URL in the "img" extra in a zoomable view. It also copies the same image
 * to a local file on a background thread, and offers a share menu once that download attempt ends.
 * onCreate reads the "img" and "id" extras, starts downloadImage, and has Picasso load the picture
 * into photoView. The worker thread reports only through the handler, where message 104 sets
 * file_ready and invalidates the options menu, so onCreateOptionsMenu runs again and inflates the
 * share item. The downloader and the share intent both get their path from imageFile, so they
 * point at the same file.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.tormero.honda.R;
import com.tormero.honda.helpers.Conversion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImgSharedActivity extends AppCompatActivity {

    private PhotoView photoView;
    private InputStream inputStream;
    private String     img;
    private String     id;

    private SwipeRefreshLayout pullToRefresh;
    /**
     * Stays false until the download thread's 104 message arrives; until then onCreateOptionsMenu
     * leaves the menu empty.
     */
    private boolean            file_ready = false;

    /**
     * Built with the no-argument constructor on the main thread, so its messages are handled on
     * the UI thread; the download thread posts codes here instead of touching views or the menu
     * itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //Acciones visuales del loading
                case 301:
                    // 301 and 302 only show and hide the spinner, so every 301 needs a matching
                    // 302 or the spinner keeps turning.
                    pullToRefresh.setRefreshing(true);
                    break;
                case 302:
                    pullToRefresh.setRefreshing(false);
                    break;
                case 103:
                    loadImage();
                    break;
                case 104:
                    // The flag must be set before invalidateOptionsMenu, because the framework
                    // then calls onCreateOptionsMenu again and that call reads file_ready to
                    // decide whether to inflate the share item.
                    file_ready = true;
                    closeContextMenu();
                    closeOptionsMenu();
                    invalidateOptionsMenu();
                    break;
            } // fin switch
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_shared);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        //Para poder compartir archivos
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        pullToRefresh = findViewById(R.id.swiperefresh);

        handler.sendEmptyMessage(301);

        // Swiping is disabled so the spinner is driven only by handler messages, not by the user.
        pullToRefresh.setEnabled(false);

        img = getIntent().getStringExtra("img");
        id = getIntent().getStringExtra("id");
        // downloadImage only uses the handler and the img and id strings, so it can start before
        // photoView is looked up; loadImage must wait until photoView is assigned because Picasso
        // draws into it.
        downloadImage(true);

        photoView = findViewById(R.id.viewimg_photo);

        loadImage();
    }

    public void downloadImage(Boolean loading) {
        // The flag is auto-unboxed here and in the thread, so a null Boolean would throw; passing
        // false downloads without touching the spinner.
        if(loading)
            handler.sendEmptyMessage(301);

        // Conversion.download runs off the main thread, and the result goes back only as handler
        // messages because this thread must not touch views.
        Thread thread = new Thread() {

            @Override
            public void run() {

                try {
                    Conversion.download(img, imageFile());
                    if(loading)
                        handler.sendEmptyMessage(302);
                    // Both branches send 104 and, when loading, 302, so the spinner stops and the
                    // menu is rebuilt whatever the download's outcome.
                    handler.sendEmptyMessage(104);
                } catch (IOException e) {
                    handler.sendEmptyMessage(104);
                    if(loading)
                        handler.sendEmptyMessage(302);
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    public void loadImage(){
        // Picasso fetches the URL on its own and sets it on photoView; this display does not
        // depend on the local file.
        Picasso.get().load(img)
               .into(photoView);
    }

    private File imageFile() throws IOException {
        // The downloader and onCreateOptionsMenu both call this, so they agree on the file as long
        // as id stays the same; the name is id followed by "image.jpg".
        return Conversion.storageFile(id + "image.jpg");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow takes the same path as back and simply finishes this screen.
        onBackPressed();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch ( item.getItemId() ) {
            case R.id.menu_item_share:
                // When the permission is missing, isStoragePermissionGranted has already closed
                // the menus and started the request, so false is returned and the result arrives
                // in onRequestPermissionsResult.
                if (isStoragePermissionGranted()) {
                    return true;
                }
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Before the download ends, nothing is inflated and true is returned, so the toolbar shows
        // no share item.
        if(file_ready) {
            getMenuInflater().inflate(R.menu.share, menu);

            ShareActionProvider mShareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
            // Attach an intent to this ShareActionProvider.

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            Uri imageUri;
            try {
                imageUri = Uri.parse("file://" + imageFile().getPath());
            } catch (IOException e) {
                e.printStackTrace();
                // If the path cannot be built, the share item stays inflated but no share intent
                // is attached.
                return true;
            }
            Log.i("HONDA",imageUri.toString());
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            mShareActionProvider.setShareIntent(sendIntent);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the one permission requested in isStoragePermissionGranted is checked. A grant
        // downloads again with the spinner, which ends in 104 and rebuilds the menu.
        if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
            downloadImage(true);
        }
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permission checks exist only from API 23 (M); older devices got the permission
        // at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("HONDA","Permission is granted");
                return true;
            } else {

                Log.e("HONDA","Permission is revoked");
                closeContextMenu();
                closeOptionsMenu();
                // The menus are closed and invalidated before asking, so the share menu is not
                // left open behind the permission dialog.
                invalidateOptionsMenu();
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.e("HONDA","Permission is granted");
            return true;
        }
    }
}
