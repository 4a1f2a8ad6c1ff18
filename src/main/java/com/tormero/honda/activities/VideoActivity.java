/*
 * Lists videos from VideoAdapter in video_lista and opens a tapped one as a YouTube watch URL
 * through ACTION_VIEW, leaving the choice of app to the system. The adapter's listener turns a
 * failed load into an error_server toast, and an error into a toast of the string resource it
 * carries. load is called last, after the listener and the ListView are wired up.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.R;
import com.tormero.honda.adapters.VideoAdapter;
import com.tormero.honda.classes.Video;

/**
 * The dealer's videos (VideoAdapter, c_autos/get_videos); a tap opens the video on YouTube.
 */
public class VideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final VideoAdapter adapter = new VideoAdapter(this);
        adapter.setListener(new VideoAdapter.Listener() {
            @Override
            public void onDataLoaded(Boolean isLoaded) {
                // Only a failed load gives feedback; a successful one just fills the list.
                if (!isLoaded) Toast.makeText(VideoActivity.this, R.string.error_server, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onObjectError(int resource) {
                Toast.makeText(VideoActivity.this, resource, Toast.LENGTH_LONG).show();
            }
        });
        ListView lista = findViewById(R.id.video_lista);
        lista.setAdapter(adapter);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Video video = (Video) adapter.getItem(position);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + video.getId())));
            }
        });
        adapter.load();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
