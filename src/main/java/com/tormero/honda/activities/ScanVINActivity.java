/*
 * Scans barcodes with the camera and hands a 17-character VIN back to the caller under "vin" with
 * RESULT_OK. The scanner view is created only once camera permission is held, either at once in
 * onCreate or later in onRequestPermissionsResult. While that view exists, onResume starts the
 * camera and onPause stops it. Each scan result goes to handleResult, which either finishes with a
 * VIN or resumes the preview for another try.
 */
package com.tormero.honda.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.zxing.Result;
import com.tormero.honda.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanVINActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Stays null until setUpCamera runs, so every lifecycle method checks it before use.
     */
    private ZXingScannerView mScannerView = null;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_scan_vin);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        if (isCameraPermissionGranted()) {
            setUpCamera();
        }
    }

    /**
     * Puts the scanner view into content_frame, where onResume can find it through mScannerView to
     * attach the result handler and start the camera.
     */
    public void setUpCamera() {
        mScannerView = new ZXingScannerView(this);
        ViewGroup contentFrame = findViewById(R.id.content_frame);
        contentFrame.addView(mScannerView);
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("HONDA", "Permission ONRESUME");
        // The result handler is set again on every resume, before startCamera, so scans always
        // reach handleResult.
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(com.google.zxing.Result result) {
        // A VIN has 17 characters; longer codes carry one extra leading character
        if (result.getText().length() > 17) {
            // Exactly one character is dropped. An 18-character code gives 17 characters, but a
            // 19-character code gives 18 characters and is still returned.
            finishWithResult(removeFirstChar(result.getText()));
        } else if (result.getText().length() == 17){
            finishWithResult(result.getText());
        } else if (mScannerView != null) {
            // The scanner stops after each result: a short code lets it scan on.
            mScannerView.resumeCameraPreview(this);
        }
    }

    /**
     * The VIN goes into a Bundle under "vin", which the caller reads from the result Intent.
     */
    private void finishWithResult(String vinCode) {
        final Bundle bundle = new Bundle();
        bundle.putString("vin", vinCode);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        if (mScannerView != null) {
            mScannerView.resumeCameraPreview(this);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED, so the caller keeps the VIN it holds.
        setResult(RESULT_CANCELED);
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The only request is code 1 for CAMERA alone, so index 0 is the camera entry; an
        // interrupted request gives empty arrays.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.e("HONDA", "Permission: " + permissions[0] + "was " + grantResults[0]);
            setUpCamera();
        }
    }

    /**
     * Returns true on API 23 and above only if CAMERA is already granted; otherwise it starts a
     * request with code 1 and returns false. The answer then arrives in
     * onRequestPermissionsResult.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.e("HONDA", "Permission is granted");
                return true;
            } else {
                Log.e("HONDA", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.e("HONDA", "Permission is granted");
            return true;
        }
    }

    /**
     * substring(1) throws on an empty string, but handleResult only calls this for text longer
     * than 17 characters.
     */
    public String removeFirstChar(String s){
        return s.substring(1);
    }
}
