/*
 * Opens the video list through openVideos on the utilities screen and builds the started
 * VideoActivity from that intent. It checks that three titles load and that tapping one starts a
 * view intent for its YouTube page. Reopening the list must not raise the count of Volley
 * NetworkDispatcher threads. A fourth video id that cannot be read must show the server error
 * toast and leave the first three videos listed.
 */
package com.tormero.honda;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.tormero.honda.activities.UtilidadesActivity;
import com.tormero.honda.activities.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The utilities open the dealer's videos; a tap plays one on YouTube. */
public class VideoTest extends Harness {

    /** The request threads running in the process */
    private static long dispatchers() {
        // Every live thread in the JVM is checked, so the count covers request threads started by
        // any screen.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void theVideosListAndATapOpensTheVideo() {
        UtilidadesActivity utilidades = Robolectric.buildActivity(UtilidadesActivity.class).setup().get();
        // openVideos is an onClick handler, so null is passed for its view.
        utilidades.openVideos(null);
        Intent next = shadowOf(utilidades).getNextStartedActivity();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
        ListView lista = videos.findViewById(R.id.video_lista);
        waitFor(() -> lista.getAdapter().getCount() > 0);
        assertEquals(3, lista.getAdapter().getCount());
        // Row 1 is built straight from the adapter so its title can be read and then clicked.
        android.view.View row = lista.getAdapter().getView(1, null, lista);
        assertEquals("Cómo cuidar tus llantas", ((TextView) row.findViewById(R.id.item_video_name)).getText().toString());

        lista.performItemClick(row, 1, 1);
        Intent play = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=hV1dA3cRv02", play.getDataString());

        // the list loaded again starts no more request threads
        long threads = dispatchers();
        ListView again = Robolectric.buildActivity(VideoActivity.class, next).setup().get().findViewById(R.id.video_lista);
        waitFor(() -> again.getAdapter().getCount() == 3);
        assertEquals(threads, dispatchers());
    }

    @Test
    public void aVideoThatCannotBeReadEndsTheListAfterTheOnesBeforeIt() {
        // The added id becomes a fourth entry that the screen cannot read.
        server.data().getAsJsonArray("videos").add("hV1dA3cRv04");
        VideoActivity videos;
        synchronized (server) { // the reply comes once the screen is drawn, as on a phone
            videos = Robolectric.buildActivity(VideoActivity.class).setup().get();
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(videos.getString(R.string.error_server), ShadowToast.getTextOfLatestToast());
        // After the error the list still holds the three videos that came before the bad one.
        assertEquals(3, ((ListView) videos.findViewById(R.id.video_lista)).getCount());
    }
}
