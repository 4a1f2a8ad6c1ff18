/*
 * Checks how the VIN scanner turns a barcode text into an activity result. Camera permission is
 * granted before each test builds the activity. code() wraps a string in a zxing Result in CODE_39
 * format with no raw bytes or result points, so handleResult can be fed directly without the
 * camera.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tormero.honda.activities.ScanVINActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A scan returns the VIN; the camera is Robolectric's. */
public class ScanVinTest extends Harness {

    private ScanVINActivity scan;

    @Before
    public void open() {
        // The grant comes before setup so that the activity already holds the permission when it
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        scan = Robolectric.buildActivity(ScanVINActivity.class).setup().get();
    }

    private static Result code(String text) {
        return new Result(text, null, null, BarcodeFormat.CODE_39);
    }

    @Test
    public void anEighteenCharacterCodeGivesItsLastSeventeen() {
        // The text is 18 characters: the leading character is dropped and the remaining 17 come
        // back under "vin".
        scan.handleResult(code("I1HGCV1F3XKA000001"));
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("1HGCV1F3XKA000001", shadowOf(scan).getResultIntent().getStringExtra("vin"));
    }

    @Test
    public void shortCodesAreIgnoredAndBackCancels() {
        // This text has 15 characters, under the 17 returned above, so the scan is ignored and the
        // screen stays open.
        scan.handleResult(code("1HGCV1F3XKA0001"));
        assertFalse(scan.isFinishing());
        scan.onBackPressed();
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scan).getResultCode());
    }

    @Test
    public void anInterruptedPermissionRequestBuildsNoSecondScanner() {
        ViewGroup frame = scan.findViewById(R.id.content_frame);
        // Empty permission and result arrays with request code 1 describe a request that was
        // interrupted, and afterwards the frame must still hold a single child.
        scan.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals(1, frame.getChildCount());
    }
}
