package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tormero.honda.activities.UtilidadesActivity;
import com.tormero.honda.activities.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J24: the utilities open the dealer's videos; a tap plays one on YouTube. */
public class VideoTest extends Harness {

    @Test
    public void theVideosListAndATapOpensTheVideo() {
        UtilidadesActivity utilidades = Robolectric.buildActivity(UtilidadesActivity.class).setup().get();
        utilidades.openVideos(null);
        Intent next = shadowOf(utilidades).getNextStartedActivity();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        ListView lista = videos.findViewById(R.id.video_lista);
        waitFor(() -> lista.getAdapter().getCount() > 0);
        assertEquals(3, lista.getAdapter().getCount());
        android.view.View row = lista.getAdapter().getView(1, null, lista);
        assertEquals("Cómo cuidar tus llantas", ((TextView) row.findViewById(R.id.item_video_name)).getText().toString());

        lista.performItemClick(row, 1, 1);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=hV1dA3cRv02", play.getDataString());
    }
}
