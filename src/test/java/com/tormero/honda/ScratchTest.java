package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.activities.ImgSharedActivity;

import java.io.File;
import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScratchTest extends Harness {
    @Test
    public void share() throws Exception {
        Intent view = new Intent().putExtra("img", "http://happ.autodealer.example/assets/img/recuerdos/55.jpg").putExtra("id", "55");
        ImgSharedActivity picture = Robolectric.buildActivity(ImgSharedActivity.class, view).setup().get();
        Toolbar bar = picture.findViewById(R.id.toolbar);
        waitFor(() -> bar.getMenu().findItem(R.id.menu_item_share) != null);
        File saved = new File(Environment.getExternalStorageDirectory(), "55image.jpg");
        assertTrue(saved.length() > 0);
        assertEquals(Uri.fromFile(saved), shareIntent(picture).getParcelableExtra(Intent.EXTRA_STREAM));
    }
    private static Intent shareIntent(Context context) throws Exception {
        Class<?> model = Class.forName("androidx.appcompat.widget.ActivityChooserModel");
        Method get = model.getMethod("get", Context.class, String.class), intent = model.getMethod("getIntent");
        get.setAccessible(true);
        intent.setAccessible(true);
        return (Intent) intent.invoke(get.invoke(null, context, "share_history.xml"));
    }
}
