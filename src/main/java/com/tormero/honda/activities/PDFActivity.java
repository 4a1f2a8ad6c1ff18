/*
 * Downloads a PDF on a background thread, then displays it and enables a Share action. filePDF
 * starts the thread, which reports to a main-looper Handler through message codes. 301 and 302
 * turn the refresh spinner on and off, 303 shows an error toast, LOADED_PDF loads the file into
 * the PDFView, and LOADED_FILE_PDF sets file_ready and rebuilds the options menu. Download,
 * display and sharing all locate the file through pdfFile, so its name stays the same for all
 * three.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.Menu;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.barteksc.pdfviewer.PDFView;
import com.tormero.honda.R;
import com.tormero.honda.classes.Success;
import com.tormero.honda.helpers.Conversion;

import java.io.File;
import java.io.IOException;

/**
 * Shows a PDF document: downloads "url" to storage under the name "id", shows it, and offers Share
 * once the file is there. "isMultipoints" marks a multipoint report, stored apart from a document
 * of the same number.
 */
public class PDFActivity extends AppCompatActivity {

    private PDFView pdfView;
    private String url;
    private String id;
    private boolean isMultipoints;

    private SwipeRefreshLayout pullToRefresh;
    /**
     * This stays false until the download succeeds. onCreateOptionsMenu reads it, so Share appears
     * only after the success path calls invalidateOptionsMenu.
     */
    private boolean file_ready = false;

    /**
     * The handler is bound to the main looper so the download thread can request view changes
     * without touching views itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301:
                    pullToRefresh.setRefreshing(true);
                    break;
                case 302:
                    pullToRefresh.setRefreshing(false);
                    break;
                case 303:
                    Toast.makeText(PDFActivity.this, R.string.pdf_error, Toast.LENGTH_LONG).show();
                    break;
                // The thread sends LOADED_PDF before LOADED_FILE_PDF, and one Handler processes
                // its messages in order, so the view loads before Share is offered.
                case Success.LOADED_PDF:
                    loadPDF();
                    break;
                case Success.LOADED_FILE_PDF:
                    file_ready = true;
                    invalidateOptionsMenu();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        //Para poder compartir archivos
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        url = getIntent().getStringExtra("url");
        id = getIntent().getStringExtra("id");
        isMultipoints = getIntent().getBooleanExtra("isMultipoints", false);
        setTitle(isMultipoints ? R.string.pdf_multipuntos : R.string.pdf_documento);

        pullToRefresh = findViewById(R.id.swiperefresh);
        // Pull gestures are disabled, so the layout serves only as a progress spinner that the
        // handler toggles around the download.
        pullToRefresh.setEnabled(false);
        pdfView = findViewById(R.id.pdf_view);

        filePDF();
    }

    /** Downloads the document to storage, then shows it and offers Share. */
    public void filePDF() {
        // 301 is queued before the thread starts, so the spinner is on before any result message
        // can arrive.
        handler.sendEmptyMessage(301);
        new Thread() {
            @Override
            public void run() {
                try {
                    // On an IOException neither success message is sent, so nothing is loaded and
                    // file_ready stays false.
                    Conversion.download(url, pdfFile());
                    handler.sendEmptyMessage(Success.LOADED_PDF);
                    handler.sendEmptyMessage(Success.LOADED_FILE_PDF);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(303);
                }
                // 302 is sent on success and failure alike, after the result messages, so the
                // spinner is always the last thing cleared.
                handler.sendEmptyMessage(302);
            }
        }.start();
    }

    public void loadPDF() {
        try {
            pdfView.fromFile(pdfFile()).load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, id "1234" gives "1234.pdf", and with isMultipoints it gives
     * "1234multipuntos.pdf", so both files can sit in storage at once. Conversion.storageFile
     * resolves the name to a File, and its IOException reaches the caller.
     */
    private File pdfFile() throws IOException {
        return Conversion.storageFile(id + (isMultipoints ? "multipuntos.pdf" : ".pdf"));
    }

    /**
     * Back only finishes the activity, and Up is routed through here so both leave the same way.
     */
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
    public boolean onCreateOptionsMenu(Menu menu) {
        // true is returned in every case; before the file is ready the menu is simply left empty.
        if (file_ready) {
            getMenuInflater().inflate(R.menu.share, menu);
            ShareActionProvider shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.menu_item_share));
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("application/pdf");
            Uri pdfUri;
            try {
                pdfUri = Uri.fromFile(pdfFile());
            } catch (IOException e) {
                e.printStackTrace();
                return true;
            }
            sendIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
            shareActionProvider.setShareIntent(sendIntent);
        }
        return true;
    }
}
