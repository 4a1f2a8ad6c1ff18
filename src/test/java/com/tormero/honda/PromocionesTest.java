/*
 * Opens the promotions list, waits for two drawn rows, taps the second and follows the started
 * intent into the full-size viewer. It then checks the viewer's title and the promotion passed as
 * a Gson-encoded AutoImg under "auto_img". Last, it waits until the picture has actually loaded
 * into the viewer's image view.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.tormero.honda.activities.PromocionesActivity;
import com.tormero.honda.activities.ViewImgActivity;
import com.tormero.honda.classes.AutoImg;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The promotions, each opening full size. */
public class PromocionesTest extends Harness {

    @Test
    public void thePromotionsOfTheServerAreListedAndATapOpensOneFullSize() {
        PromocionesActivity promociones = Robolectric.buildActivity(PromocionesActivity.class).setup().get();
        ListView list = promociones.findViewById(R.id.promos_list);
        // getChildCount counts rows laid out on screen rather than adapter items, so this also
        // waits for the list to be drawn.
        waitFor(() -> list.getChildCount() == 2);
        // Position 1 and id 1 pick the second promotion, whose banner URL is checked below.
        list.performItemClick(list.getChildAt(1), 1, 1);
        ViewImgActivity viewer = CatalogoTest.next(promociones, ViewImgActivity.class);
        assertEquals("Promoción", viewer.getTitle().toString());
        AutoImg img = new Gson().fromJson(viewer.getIntent().getStringExtra("auto_img"), AutoImg.class);
        assertEquals("http://push-api.example/assets/img/banners/civic_2027.jpg", img.getFoto());
        ImageView photo = viewer.findViewById(R.id.viewimg_photo);
        // Picasso hands its pictures over in batches, 200 ms apart
        waitFor(() -> {
            // Each poll moves the main looper's clock forward 200 ms, so the wait advances time
            // instead of only re-checking the drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return photo.getDrawable() != null;
        });
    }
}
