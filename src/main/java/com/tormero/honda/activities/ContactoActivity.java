/*
 * Shows a contact screen with three tabs, one per branch city, each holding a map with a branch
 * marker and a list of department phones with opening hours. onCreate sets up the toolbar and
 * records the visit through History. It then calls tabhost(), which builds the tabs and starts
 * loading all three maps, and then the three list builders. Tapping a list row opens the dialer
 * with that row's digits. The methods that take a View open social accounts or directions, and
 * each falls back to a second intent when no app handles the first one.
 */
package com.tormero.honda.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.tormero.honda.R;
import com.tormero.honda.adapters.ContactoAdapter;
import com.tormero.honda.classes.Contacto;
import com.tormero.honda.helpers.History;

import java.util.ArrayList;
import java.util.Locale;

public class ContactoActivity extends AppCompatActivity{

    /**
     * Each map is assigned only inside its own onMapReady callback and is read only there, so
     * these stay null until the map has loaded.
     */
    private GoogleMap mapa_ensenada, mapa_mexicali, mapa_tijuana;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacto);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        ActionBar actionBar = getSupportActionBar();
        if ( actionBar!=null ) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Records this screen under History.CONTACTO, using the application context, before any
        // view setup.
        History history = new History();
        history.add(getApplicationContext(), History.CONTACTO);


        tabhost();
        tijuana();
        ensenada();
        mexicali();
    }

    public void tabhost(){
        TabHost tabHost = findViewById(R.id.tabhost);
        // setup() must come before addTab when the TabHost is looked up by id rather than hosted
        // by a TabActivity.
        tabHost.setup();
        // Tab tags are internal ids. The indicator text is what the user sees, and each content id
        // names a view inside the TabHost layout.
        TabHost.TabSpec spec1=tabHost.newTabSpec("tab1");
        TabHost.TabSpec spec2=tabHost.newTabSpec("tab2");
        TabHost.TabSpec spec3=tabHost.newTabSpec("tab3");

        spec1.setIndicator("Tijuana");
        spec1.setContent(R.id.tijuana);
        spec2.setIndicator("Ensenada");
        spec2.setContent(R.id.ensenada);
        spec3.setIndicator("Mexicali");
        spec3.setContent(R.id.mexicali);

        tabHost.addTab(spec1);
        tabHost.addTab(spec2);
        tabHost.addTab(spec3);

        // Shrink the tabs to two thirds of their height and use a smaller title
        for(int i=0;i<tabHost.getTabWidget().getChildCount();i++)
        {
            // Integer arithmetic, so a 96 px tab becomes 96*2/3 = 64 px.
            tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = tabHost.getTabWidget().getChildAt(i).getLayoutParams().height*2/3;
            // Relies on each indicator holding a TextView with the platform id android.R.id.title,
            // as the default indicator from setIndicator(String) does. The size 13 is in scaled
            // pixels.
            TextView tv = (TextView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(13);
        }

        // Each fragment loads its map asynchronously, and the three callbacks run later,
        // independently of one another and of the order written here.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_tijuana);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa_tijuana = googleMap;
                // The same coordinate pair is passed to navigationTijuana, so the marker and the
                // directions point at one place.
                LatLng sucursal = new LatLng(32.533210	, -117.015237	);
                mapa_tijuana.addMarker(new MarkerOptions().position(sucursal).title("Example Autos"));
                // Zoom 17 is street level, and the camera jumps to the marker without animation.
                mapa_tijuana.moveCamera(CameraUpdateFactory.newLatLngZoom(sucursal, 17));
            }
        });

        SupportMapFragment mapFragmentEnsenada = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_ensenada);
        mapFragmentEnsenada.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa_ensenada = googleMap;
                // Matches the pair used by navigationEnsenada.
                LatLng sucursal = new LatLng(31.855795	, -116.606834	);
                mapa_ensenada.addMarker(new MarkerOptions().position(sucursal).title("Example Autos"));
                mapa_ensenada.moveCamera(CameraUpdateFactory.newLatLngZoom(sucursal, 17));
            }
        });

        SupportMapFragment mapFragmentMexicali = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_mexicali);
        mapFragmentMexicali.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mapa_mexicali = googleMap;
                // Matches the pair used by navigationMexicali.
                LatLng sucursal = new LatLng(32.652557	, -115.452377	);
                mapa_mexicali.addMarker(new MarkerOptions().position(sucursal).title("Example Autos"));
                mapa_mexicali.moveCamera(CameraUpdateFactory.newLatLngZoom(sucursal, 17));
            }
        });
        }

    public void tijuana(){
        // The list is rebuilt from a fresh tijuanaContacto() list on every onCreate. Each row must
        // contain a TextView with id numero for the click handler below.
        ContactoAdapter contactoAdapter = new ContactoAdapter(this, tijuanaContacto());
        ListView listaContactos = findViewById(R.id.lista_contactos_tijuana);
        listaContactos.setAdapter(contactoAdapter);
        listaContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the number from the tapped row's view, not from the list data, and keeps
                // only its digits; for example, "(555) 010 0001" becomes "tel:5550100001".
                String number = "tel:" + ((TextView) view.findViewById(R.id.numero)).getText().toString().replaceAll("[^0-9]","");
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                startActivity(intent);
            }
        });
    }

    /**
     * Returns a new list on each call, and the insertion order is the row order. Each Contacto
     * gets the department, the phone as displayed, then the weekday, Saturday and Sunday hours.
     */
    public ArrayList<Contacto> tijuanaContacto(){
        ArrayList<Contacto> contacto =new  ArrayList<>();

        contacto.add(new Contacto("VENTAS", "(555) 010 0001", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 10:00AM - 4:00PM"));
        contacto.add(new Contacto("SERVICIO", "(555) 010 0002", "LUN-VIE: 6:00AM - 8:00PM", "SAB: 6:00AM - 4:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("REFACCIONES", "(555) 010 0003", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("SEMINUEVOS", "(555) 010 0004", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 11:00AM - 4:00PM"));
        contacto.add(new Contacto("FINANCIAMIENTO", "(555) 010 0005", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("CONTABILIDAD", "(555) 010 0006", "LUN-VIE: 9:00AM - 6:00PM", "SAB: 9:00AM - 1:30PM", "DOM: Cerrado"));
        return  contacto;
    }

    //*****************    ENSENADA
    public void ensenada(){
        // Same wiring as tijuana(), but against the Ensenada list view and data.
        ContactoAdapter contactoAdapter = new ContactoAdapter(this, ensenadaContacto());
        ListView listaContactos = findViewById(R.id.lista_contactos_ensenada);
        listaContactos.setAdapter(contactoAdapter);
        listaContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = "tel:" + ((TextView) view.findViewById(R.id.numero)).getText().toString().replaceAll("[^0-9]","");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                startActivity(intent);
            }
        });
    }

    /**
     * Same shape as the Tijuana data, with five departments.
     */
    public ArrayList<Contacto> ensenadaContacto(){
        ArrayList<Contacto> contacto =new  ArrayList<>();

        contacto.add(new Contacto("VENTAS", "(555) 020 0001", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 10:00AM - 4:00PM"));
        contacto.add(new Contacto("SERVICIO", "(555) 020 0002", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("REFACCIONES", "(555) 020 0003", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("SEMINUEVOS", "(555) 020 0004", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 11:00AM - 4:00PM"));
        contacto.add(new Contacto("FINANCIAMIENTO", "(555) 020 0005", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));

        return  contacto;
    }

    //******************MEXICALI
    public void mexicali(){
        // Same wiring as tijuana(), but against the Mexicali list view and data.
        ContactoAdapter contactoAdapter = new ContactoAdapter(this, mexicaliContacto());
        ListView listaContactos = findViewById(R.id.lista_contactos_mexicali);
        listaContactos.setAdapter(contactoAdapter);
        listaContactos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String number = "tel:" + ((TextView) view.findViewById(R.id.numero)).getText().toString().replaceAll("[^0-9]","");
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(number));
                startActivity(intent);
            }
        });
    }

    public ArrayList<Contacto> mexicaliContacto(){
        ArrayList<Contacto> contacto =new  ArrayList<>();

        contacto.add(new Contacto("VENTAS", "(555) 030 0001", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 10:00AM - 4:00PM"));
        contacto.add(new Contacto("SERVICIO", "(555) 030 0002", "LUN-VIE: 7:00AM - 7:00PM", "SAB: 7:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("REFACCIONES", "(555) 030 0003", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));
        contacto.add(new Contacto("SEMINUEVOS", "(555) 030 0004", "LUN-VIE: 8:00AM - 8:00PM", "SAB: 8:00AM - 6:00PM", "DOM: 11:00AM - 4:00PM"));
        contacto.add(new Contacto("FINANCIAMIENTO", "(555) 030 0005", "LUN-VIE: 8:00AM - 6:00PM", "SAB: 8:00AM - 1:30PM", "DOM: Cerrado"));

        return  contacto;
    }

    /**
     * The first intent is pinned to the Instagram package. When that app is missing, startActivity
     * throws ActivityNotFoundException, which the general Exception catch takes, and the profile
     * then opens through whatever handles https.
     */
    public void instagram(View view) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://instagram.com/_u/exampleautos"));
            intent.setPackage("com.instagram.android");
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://instagram.com/exampleautos")));
        }
    }

    public void spotify(View view) {
        Intent intent;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("spotify:user:exampleautos"));
            // Passes this app's package to the target as an android-app URI in EXTRA_REFERRER.
            intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://" + getPackageName()));
            startActivity(intent);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://open.spotify.com/user/exampleautos")));
        }
    }

    public void twitter(){
        Intent intent = null;
        try {
            // get the Twitter app if possible
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleautos"));
            startActivity(intent);
        } catch (Exception e) {
            // no Twitter app, revert to browser
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleautos"));
            startActivity(intent);
        }
    }

    public void facebook(){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/000000000000000"));
        try {
            startActivity(intent);
        } catch (Exception e) {
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://www.facebook.com/exampleautos"));
            startActivity(viewIntent);
        }
    }

    /**
     * All three city variants of facebook and twitter open the same account. Only the navigation
     * handlers differ by branch.
     */
    public void facebookTijuana(View view){
        facebook();
    }

    public void twitterTijuana(View view) {
        twitter();
    }

    public void navigationTijuana(View view) {
        navigation(32.533210	, -117.015237	,"Example Autos 1");
    }

    public void facebookMexicali(View view){
        facebook();
    }

    public void twitterMexicali(View view) {
        twitter();
    }

    public void navigationMexicali(View view) {
        navigation(32.652557	, -115.452377	,"Example Autos 3");
    }

    public void facebookEnsenada(View view){
        facebook();
    }

    public void twitterEnsenada(View view) {
        twitter();
    }

    public void navigationEnsenada(View view) {
        navigation(31.855795, -116.606834 ,"Example Autos 2");
    }


    /**
     * Returns true when getPackageInfo finds the given name and false when it throws
     * NameNotFoundException. getPackageInfo looks up a package name, which is what the argument
     * must hold.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly with finish() instead of the default back handling.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow act like back. Returning true reports the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    /**
     * Navigete to an specific location with google maps
     */

    public void navigation(double latitude, double longitude, String name){
        // Locale.ENGLISH keeps the decimal point a dot. A comma-decimal locale such as German
        // would give "32,533210,-117,015237" and break the coordinate pair. %f prints six
        // decimals, followed by the name in parentheses.
        String url = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)", latitude, longitude, name);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        // The first try opens directions in Google Maps. If that app is missing, the same URL goes
        // out unpinned to any map app or browser, and the toast appears only when nothing handles
        // it.
        intent.setPackage("com.google.android.apps.maps");

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex1) {
            try {
                Intent unrestrictedIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(unrestrictedIntent);
            } catch (ActivityNotFoundException ex2) {
                Toast.makeText(this, "Por favor instala Google Maps", Toast.LENGTH_LONG).show();
            }
        }
    }
}
