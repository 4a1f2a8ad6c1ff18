/*
 * Shows the promotions list that PromocionesAdapter fills and lets the user tap a promotion to see
 * its image full size. The swipe spinner is turned on before the first load and turned off through
 * the handler, which gets message 302 from the adapter's listener. A pull to refresh calls
 * adapter.load() again, and that ends the same way. A tap reads the Oferta stored on the row's
 * image view, wraps its image in an AutoImg and passes it as JSON to ViewImgActivity. Each time
 * the screen is created, the visit is recorded in History.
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
import com.tormero.honda.adapters.PromocionesAdapter;
import com.tormero.honda.classes.AutoImg;
import com.tormero.honda.classes.Oferta;
import com.tormero.honda.helpers.History;

public class PromocionesActivity extends AppCompatActivity {

    PromocionesAdapter adapter;
    SwipeRefreshLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promociones);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        new History().add(getApplicationContext(), History.PROMOCIONES);

        loading = findViewById(R.id.swiperefresh);
        // The spinner shows from the start because load() runs later in this method and only the
        // adapter's callback stops it.
        loading.setRefreshing(true);

        adapter = new PromocionesAdapter(this);
        ListView list = findViewById(R.id.promos_list);
        list.setAdapter(adapter);
        // Both callbacks send 302, so the spinner stops whether the load succeeded or failed; the
        // error code and the noError flag are not used here.
        adapter.setListener(new PromocionesAdapter.Listener() {
            @Override
            public void onObjectError(int error_code) {
                handler.sendEmptyMessage(302);
            }

            @Override
            public void onDataLoaded(Boolean noError) {
                handler.sendEmptyMessage(302);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // Relies on the adapter having stored the row's Oferta as the tag of
                // item_promotion_image; if the tag is null, oferta.getImagen() throws a
                // NullPointerException.
                Oferta oferta = (Oferta) ((ImageView) view.findViewById(R.id.item_promotion_image)).getTag();
                AutoImg auto_img = new AutoImg(oferta.getImagen(), "oferta");
                // The AutoImg is passed as a JSON string under "auto_img", with a fixed title
                // under "auto_name".
                String autoString = new Gson().toJson(auto_img);
                Intent intent = new Intent(PromocionesActivity.this, ViewImgActivity.class);
                intent.putExtra("auto_img", autoString);
                intent.putExtra("auto_name", "Promoción");
                startActivity(intent);
            }
        });

        adapter.load();

        // SwipeRefreshLayout shows its own spinner on the pull gesture, and the listener's 302
        // message hides it once the reload ends.
        loading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.load();
            }
        });
    }

    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so
     * setRefreshing always runs on that thread whichever thread the adapter calls back from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 301:
                    loading.setRefreshing(true);
                    break;
                case 302:
                    loading.setRefreshing(false);
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
