/*
 * Tests the catalogue screens by driving real activities. The model list leads to a model's page,
 * and from there to its photo sections and to its PDF data sheet. A separate screen lists service
 * prices by km. Static helpers follow started intents into new activities, tap list rows with real
 * touch events, and use the toolbar's share submenu after registering a fake app that accepts
 * ACTION_SEND. Screens that render a picture or document to external storage are checked by that
 * file and by the URI handed to the share app.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.graphics.Color;
import android.os.Environment;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.tormero.honda.activities.AutoImgActivity;
import com.tormero.honda.activities.AutoInfoActivity;
import com.tormero.honda.activities.AutoServiciosActivity;
import com.tormero.honda.activities.AutosActivity;
import com.tormero.honda.activities.PDFActivity;
import com.tormero.honda.activities.ViewImgActivity;
import com.tormero.honda.classes.AutoImg;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The model catalogue, a model's versions, photos and documents; service prices by km. */
public class CatalogoTest extends Harness {

    /**
     * Takes and consumes the next started intent, checks its target class, then builds that
     * activity with the same intent through the whole lifecycle, so the extras reach it as they do
     * in the app.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the row at the position, as the list sees it */
    static void tap(ListView list, int position) {
        // Children are indexed by visible position, so the adapter position is offset by the first
        // visible one; a row that is off screen gives null here.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The row's centre in list coordinates; for example, a row with top 100 and height 60 is
        // tapped at y 130.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // An UP 50 ms after a DOWN at the same spot reads as a click, not a scroll or a long
        // press; a second of idle time lets the list run its posted click handling.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Null until the screen adds the share item to its toolbar menu; tests wait for it to appear.
     */
    static MenuItem shareItem(Activity activity) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        return menu.findItem(R.id.menu_item_share);
    }

    /** An app is installed that takes what is sent of the type ("image/*": pictures) */
    static void installSendApp(String type) {
        // The package and class names are arbitrary; only the filter registered below matters.
        ComponentName app = new ComponentName("com.example.app", "com.example.app.Send");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        // With this filter the package manager resolves ACTION_SEND of this MIME type to the fake
        // app, so the share submenu has an entry.
        packages.addIntentFilterForActivity(app, IntentFilter.create(Intent.ACTION_SEND, type));
    }

    /** Share offers the installed app; choosing it hands it this intent */
    static Intent share(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_item_share, 0);
        // Picks the submenu's first entry, which must be the fake app registered beforehand.
        shareItem(activity).getSubMenu().performIdentifierAction(shareItem(activity).getSubMenu().getItem(0).getItemId(), 0);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    /**
     * Opens the catalogue, waits for both model rows, checks the first row's price and the
     * validity label, then clicks the second row's price view to open that model's page.
     */
    private AutoInfoActivity crvInfo() {
        AutosActivity autos = Robolectric.buildActivity(AutosActivity.class).setup().get();
        ListView list = autos.findViewById(R.id.autos_list);
        // The rows come from a reply, so the child count reaching 2 shows that both models were
        // drawn.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Desde $689,900", text(list.getChildAt(0), R.id.item_auto_precios));
        assertEquals("Precios vigentes al 31 de diciembre de 2026", ((TextView) autos.findViewById(R.id.vigencia)).getText().toString());
        // The click lands on the price view inside the row, so that view itself must open the
        // page.
        list.getChildAt(1).findViewById(R.id.item_auto_precios).performClick();
        return next(autos, AutoInfoActivity.class);
    }

    @Test
    public void theCatalogueListsTheModelsAndAModelShowsItsVersionsAndSharesItsPage() {
        // The storage write permission lets the page be saved as file.jpg on external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installSendApp("image/*");
        AutoInfoActivity info = crvInfo();
        assertEquals("CR-V", info.getTitle().toString());
        assertEquals("2027", ((TextView) info.findViewById(R.id.autoinfo_anio_textview)).getText().toString());
        ListView versiones = info.findViewById(R.id.autoinfo_list);
        assertEquals(3, versiones.getCount());
        // Builds the third row straight from the adapter, so the check does not depend on
        // scrolling or layout.
        View hybrid = versiones.getAdapter().getView(2, null, versiones);
        assertEquals("Hybrid", text(hybrid, R.id.item_autoinfo_version));
        assertEquals("$759,900", text(hybrid, R.id.item_autoinfo_precio));

        // the page, drawn once laid out, is the picture Share offers
        waitFor(() -> shareItem(info) != null);
        // The share item appears only once the laid-out page has been drawn to this file.
        File page = new File(Environment.getExternalStorageDirectory(), "file.jpg");
        assertTrue(page.length() > 0);
        assertEquals(Color.RED, ((Button) info.findViewById(R.id.autoinfo_ficha_button)).getCurrentTextColor());
        // The shared stream is a file URI of that same picture.
        assertEquals(Uri.fromFile(page), share(info).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aModelsPhotosComeInSectionsAndAPhotoOpensFullSize() {
        AutoInfoActivity info = crvInfo();
        info.findViewById(R.id.autoinfo_auto_image).performClick();
        AutoImgActivity fotos = next(info, AutoImgActivity.class);
        ListView list = fotos.findViewById(R.id.autoimg_list);
        // Five rows mix section headers and photos, with position 2 the Interior header.
        waitFor(() -> list.getCount() == 5);
        assertEquals("Interior", text(list.getAdapter().getView(2, null, list), R.id.item_auto_section_name));

        // Position 0 is a header, and tapping it must start nothing.
        tap(list, 0); // a header opens nothing
        assertNull(shadowOf(fotos).getNextStartedActivity());
        // Scrolls row 4 into view first, because tap only reaches visible children; idling lets
        // the list lay out after setSelection.
        list.setSelection(4);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(list, 4);
        ViewImgActivity viewer = next(fotos, ViewImgActivity.class);
        assertEquals("CR-V", viewer.getTitle().toString());
        // The viewer gets the photo as Gson JSON in "auto_img"; decoding it as AutoImg shows it is
        // the second interior photo.
        assertEquals("crv_int2.jpg", new Gson().fromJson(viewer.getIntent().getStringExtra("auto_img"), AutoImg.class).getFoto());
    }

    @Test
    public void theDataSheetOpensAsAPdfThatCanBeShared() throws Exception {
        installSendApp("application/pdf");
        AutoInfoActivity info = crvInfo();
        info.findViewById(R.id.autoinfo_ficha_button).performClick();
        PDFActivity pdf = next(info, PDFActivity.class);
        // The model's data-sheet URL is passed in the "url" extra.
        assertEquals("http://hcrm.autodealer.example/upload/fichastecnicas/crv_2027.pdf", pdf.getIntent().getStringExtra("url"));
        waitFor(() -> shareItem(pdf) != null);
        File file = new File(Environment.getExternalStorageDirectory(), "CR-V.pdf");
        // The file is named after the model; reading it as ASCII and finding the upload path shows
        // the served content was written, not just that a file exists.
        assertTrue(new String(Files.readAllBytes(file.toPath()), "US-ASCII").contains("/upload/fichastecnicas/crv_2027.pdf"));

        // Share offers the apps that take a PDF; choosing one hands it the file
        assertEquals(Uri.fromFile(file), share(pdf).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aDocumentTheServerLacksIsReportedAndNotShared() {
        // Opens the PDF screen directly, with a URL the server has no document for.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFActivity.class)
                .putExtra("url", "http://hcrm.autodealer.example/upload/fichastecnicas/no_existe").putExtra("id", "X");
        PDFActivity pdf = Robolectric.buildActivity(PDFActivity.class, intent).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(pdf.getString(R.string.pdf_error), ShadowToast.getTextOfLatestToast());
        // A failed download adds no share item.
        assertNull(shareItem(pdf));
    }

    @Test
    public void serviceCostsByKmAreListedAndSavedAsAPicture() {
        installSendApp("image/*");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoServiciosActivity.class)
                .putExtra("auto", "{\"id\":\"15\",\"modelo\":\"CR-V\"}");
        AutoServiciosActivity servicios = Robolectric.buildActivity(AutoServiciosActivity.class, intent).setup().get();
        ListView list = servicios.findViewById(R.id.autosservicios_list);
        // Six rows once loaded, mixing section headers, km price rows and a final validity row.
        waitFor(() -> list.getChildCount() == 6);
        assertEquals("CR-V e-CVT 2.0 Híbrido 2027", text(list.getChildAt(2), R.id.item_auto_section_name));
        assertEquals("20,000 km", text(list.getChildAt(4), R.id.item_autoservicio_km));
        assertEquals("$4,900", text(list.getChildAt(4), R.id.item_autoservicio_precio));
        assertEquals("Precios vigentes al 31 de diciembre de 2026", text(list.getChildAt(5), R.id.item_auto_vigencia_name));
        // The price list is drawn to file.jpg too, the same name the model page uses, and that
        // file is what gets shared.
        File prices = new File(Environment.getExternalStorageDirectory(), "file.jpg");
        assertTrue(prices.length() > 0);
        assertEquals(Uri.fromFile(prices), share(servicios).getParcelableExtra(Intent.EXTRA_STREAM));

        // a table without its prices: the rows read before it are listed
        server.data().getAsJsonArray("catalogo").get(1).getAsJsonObject().getAsJsonArray("servicios").get(1).getAsJsonObject().remove("km");
        // The removal above edits the served data in place, so the next load gets one service in
        // the second table without km.
        AutoServiciosActivity again;
        synchronized (server) { // the reply comes once the screen is drawn, as on a phone
            again = Robolectric.buildActivity(AutoServiciosActivity.class, intent).setup().get();
        }
        ListView partial = again.findViewById(R.id.autosservicios_list);
        // Three rows, including the second table's header: the rows read before the bad entry are
        // kept, and the rest is dropped instead of failing the whole list.
        waitFor(() -> partial.getChildCount() == 3);
        assertEquals("CR-V e-CVT 2.0 Híbrido 2027", text(partial.getChildAt(2), R.id.item_auto_section_name));
    }
}
