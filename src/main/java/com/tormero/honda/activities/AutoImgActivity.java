/*
 * Shows the photos of one Auto that arrives as Gson JSON in the "auto" extra. The adapter loads
 * the photos by the auto's id, both on create and on every pull-to-refresh. The swipe spinner is
 * the only progress indicator: it is shown before loading starts and hidden through message 302
 * when the adapter reports either loaded data or an error. Tapping a row opens ViewImgActivity
 * with the row's AutoImg as JSON and the model name.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.AutoImgAdapter;
import com.tormero.honda.classes.Auto;
import com.tormero.honda.classes.AutoImg;

public class AutoImgActivity extends AppCompatActivity {

    /**
     * Serves only as the loading spinner; the handler turns it on with 301 and off with 302.
     */
    SwipeRefreshLayout loading;
    AutoImgAdapter adapter;
    Auto auto;

    /**
     * Posting through this handler applies spinner changes on the main thread, where the activity
     * created it, whichever thread calls the adapter listener.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 302:
                    loading.setRefreshing(false);
                    break;
                case 301:
                    loading.setRefreshing(true);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_img);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        Gson gson = new Gson();
        // Needs the "auto" extra holding an Auto serialized with Gson, as AutoInfoActivity sends
        // it; the title and both loads read from it.
        auto = gson.fromJson(getIntent().getStringExtra("auto"), Auto.class);
        setTitle(auto.getModelo().toUpperCase());

        loading = findViewById(R.id.swiperefresh);
        // Shown before load() is called, so the list is never idle-looking while the first request
        // is running.
        loading.setRefreshing(true);

        adapter = new AutoImgAdapter(this);

        ListView items = findViewById(R.id.autoimg_list);
        items.setAdapter(adapter);

        // Both outcomes send 302, so an error also stops the spinner; nothing else reports the
        // failure here.
        adapter.setListener(new AutoImgAdapter.Listener() {

            @Override
            public void onObjectError(int id) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean flag) {
                handler.sendEmptyMessage(302);
            }
        });

        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Relies on the adapter tagging each row's image view with its AutoImg; any other
                // tag would fail the cast.
                ImageView min_img = view.findViewById(R.id.item_autofoto_image);
                AutoImg auto_img = (AutoImg)min_img.getTag();

                Gson gson = new Gson();
                String json = gson.toJson(auto_img);

                Intent intent = new Intent(AutoImgActivity.this, ViewImgActivity.class);

                intent.putExtra("auto_img", json);
                intent.putExtra("auto_name", auto.getModelo() );

                startActivity(intent);
            }
        });

        // The refresh listener below repeats this same call, and the adapter listener hides the
        // spinner afterwards.
        adapter.load( auto.getId() );

        loading.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        adapter.load( auto.getId() );
                    }
                }
        );
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Up in the toolbar goes through onBackPressed, so it only finishes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
