/*
 * Lists every Auto and records a visit under History.AUTOS. The adapter loads with no argument on
 * create and on pull-to-refresh. Either load result hides the spinner through message 302. On
 * success, the fecha of the first item is shown as the validity text. The row tap handler is part
 * of the adapter's Listener: it drops taps closer than one second apart, reads the Auto from the
 * tapped view's tag, and opens AutoInfoActivity with it as JSON in the "auto" extra.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.AutosAdapter;
import com.tormero.honda.classes.Auto;
import com.tormero.honda.helpers.History;

public class AutosActivity extends AppCompatActivity {

    /**
     * Holds the elapsedRealtime of the last accepted tap. A tap 600 ms later is ignored, while one
     * 1000 ms or more later is accepted.
     */
    private long mLastClickTime = 0;
    AutosAdapter adapter;
    SwipeRefreshLayout loading;
    private TextView validity;

    /**
     * Message 301 shows the spinner and 302 hides it. Listener callbacks post here so the spinner
     * is changed on the main thread.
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
        setContentView(R.layout.activity_autos);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        History h = new History();
        // Records the list itself, with no suffix; single models are recorded by AutoInfoActivity.
        h.add(getApplicationContext(), h.AUTOS);

        loading = findViewById(R.id.swiperefresh);
        validity = findViewById(R.id.vigencia);

        loading.setRefreshing(true);

        adapter = new AutosAdapter(this);

        ListView items = findViewById(R.id.autos_list);
        items.setAdapter(adapter);

        // This listener carries row taps as well as load results, so the adapter must set it
        // before rows can be tapped.
        adapter.setListener(new AutosAdapter.Listener() {

            @Override
            public void onObjectError(int id) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean flag) {
                handler.sendEmptyMessage(302);

                // Only the first item's fecha is shown. An empty result leaves the previous text
                // unchanged.
                if (adapter.getCount() > 0) {
                    Auto auto = (Auto) adapter.getItem(0);
                    validity.setText(auto.getFecha());
                }
            }

            @Override
            public void onClick(View v) {

                // Compared against the last accepted tap, so holding or mashing a row starts
                // AutoInfoActivity once per second at most.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Relies on the adapter tagging each row view with its Auto; any other tag would
                // fail the cast.
                Auto auto = (Auto) v.getTag();

                Log.e("HONDA", auto.toString());

                Gson gson = new Gson();
                String json = gson.toJson(auto);

                Intent intent = new Intent(AutosActivity.this, AutoInfoActivity.class);
                intent.putExtra("auto", json);

                startActivity(intent);
            }
        });

        // The spinner was switched on above, and either listener callback switches it off again.
        adapter.load();

        loading.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        adapter.load();
                    }
                }
        );
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Up in the toolbar finishes this screen through onBackPressed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
