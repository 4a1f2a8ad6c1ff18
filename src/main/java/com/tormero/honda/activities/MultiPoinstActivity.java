/*
 * Shows the multipoint inspection items for one service order, passed in as JSON under the
 * "servicio" extra, which must be present because its fields fill the header and title straight
 * away. The adapter loads the items for the service id, and its listener stops the refresh
 * indicator on both success and error. Tapping an item opens ImgsActivity with that item's picture
 * list and name, and repeated taps are throttled. A menu action opens a quote page in the browser
 * for the same service id.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.MultiPointsAdapter;
import com.tormero.honda.classes.MultiPoint;
import com.tormero.honda.classes.Servicio;
import com.tormero.honda.helpers.History;

public class MultiPoinstActivity extends AppCompatActivity {

    TextView orden,asesor,fecha;
    MultiPointsAdapter adapter;
    SwipeRefreshLayout loading;
    Servicio servicio;

    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds. Taps at 5000 and 5600 mean
     * the second one is dropped (600 < 1000), while a tap at 6100 is accepted.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_poinst);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        new History().add( getApplicationContext(), History.MULTIPUNTOS);

        //ID
        orden = findViewById(R.id.multipoints_orden);
        asesor = findViewById(R.id.multipoints_asesor);
        fecha = findViewById(R.id.multipoints_fecha);

        Gson gson = new Gson();
        servicio = gson.fromJson(getIntent().getStringExtra("servicio"), Servicio.class);

        fecha.setText("Fecha: "+servicio.getFecha());
        orden.setText("Orden No. "+servicio.getId());
        asesor.setText("Asesor: "+servicio.getNombre_asesor());

        setTitle("Multipuntos "+servicio.getInfo());

        //swipe
        loading = findViewById(R.id.swiperefresh);
        // The indicator is shown before the first load, and it is cleared by onDataLoaded or
        // onObjectError.
        loading.setRefreshing(true);

        adapter = new MultiPointsAdapter(this);

        //ID listview
        ListView multipoints_list = this.findViewById(R.id.multipoints_list);
        multipoints_list.setAdapter(adapter);

        //Listener de adapter
        adapter.setListener(new MultiPointsAdapter.Listener(){
            @Override
            public void onDataLoaded(Boolean hasItems) {
                loading.setRefreshing(false);
            }

            @Override
            public void onClick(View view) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The adapter must tag each clicked view with its MultiPoint; its picture URLs go
                // to the viewer as a string array list.
                MultiPoint multiPoint = (MultiPoint) view.getTag();
                Intent intent = new Intent(MultiPoinstActivity.this, ImgsActivity.class);
                intent.putStringArrayListExtra("imgs", multiPoint.getPics());
                intent.putExtra("title", multiPoint.getName());
                startActivity(intent);
            }

            @Override
            public void onObjectError(int code) {
                loading.setRefreshing(false);
            }
        });

        adapter.load(servicio.getId());

        loading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A swipe reloads the same service id; the indicator is cleared by the same
                // listener callbacks.
                adapter.load(servicio.getId());
            }
        });
    }

    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.multipoints, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cotizacion) {

            Intent intent_web = new Intent(Intent.ACTION_VIEW);
            // The quote page URL combines the service id with a fixed path segment and is handed
            // to whatever app handles ACTION_VIEW, normally a browser.
            intent_web.setData(Uri.parse("https://quotes.example/rutas_sin_sesion/cotizacion_app/"+servicio.getId()+"/QUOTE_ACCESS_KEY"));
            startActivity(intent_web);

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
