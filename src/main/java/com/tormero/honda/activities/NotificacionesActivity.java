/*
 * Lists the user's push notifications and routes a tap to the screen or action that matches the
 * notification's accion value. Loading uses the stored TOKEN. Once the adapter reports a
 * successful load, it is asked to mark the notifications read, and both success and error stop the
 * refresh indicator. A swipe reloads with the same token. Each tapped row gives its Push through
 * the tag of its image view, and the switch maps accion strings to activities, dialogs, the
 * dialer, an email composer or the store listing.
 */
package com.tormero.honda.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tormero.honda.R;
import com.tormero.honda.adapters.PushAdapter;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.classes.Push;
import com.tormero.honda.helpers.History;

public class NotificacionesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // The action bar is not null-checked; it exists here because the toolbar was just
        // installed as the support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        new History().add( getApplicationContext(), History.NOTIFICACIONES);

        push();
    }

    public void push(){
        //ID listview
        final PushAdapter adapter = new PushAdapter(NotificacionesActivity.this);
        ListView push_list = this.findViewById(R.id.push);
        push_list.setAdapter(adapter);

        final SwipeRefreshLayout swipeToRefresh = findViewById(R.id.swiperefresh);
        swipeToRefresh.setRefreshing(true);

        // The token is read once and captured by the listener and the refresh handler, so a token
        // stored after this point is not picked up until push runs again.
        final String token = Preferences.read(NotificacionesActivity.this,"TOKEN");

        // Without a stored token, no first load is started.
        if (token != null) {
            adapter.loadPush(token);
        }

        //Listener de adapter
        adapter.setListener(new PushAdapter.PushListener(){
            @Override
            public void onObjectError(String msg) {
                swipeToRefresh.setRefreshing(false);
            }
            @Override
            public void onDataLoaded(Boolean success) {
                swipeToRefresh.setRefreshing(false);
                // The read call runs only after a successful load, with the same token that loaded
                // the list.
                adapter.readPushNotifications(token);
            }
            @Override
            public void onDataNumber(int actual, int total) { }
        });

        push_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ImageView image = view.findViewById(R.id.image);

                // The adapter must tag each row's image view with its Push.
                final Push push = (Push) image.getTag();

                // The cases compare exact strings, and any accion not listed does nothing.
                switch (push.getAccion()) {
                    case "service":
                        Intent intent = new Intent(NotificacionesActivity.this, MisServiciosActivity.class);
                        // The "si" extra tells MisServiciosActivity that it was opened from a
                        // notification.
                        intent.putExtra("notificacion","si");
                        startActivity(intent);
                        break;
                    case "appointment":
                        Intent appointment = new Intent(NotificacionesActivity.this, CitaServicioActivity.class);
                        startActivity(appointment);
                        break;
                    case "contact":
                        AlertDialog.Builder builder = new AlertDialog.Builder(NotificacionesActivity.this);
                        builder.setMessage(push.getContact())
                        .setCancelable(true)
                        .setNeutralButton("Cancelar",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton("Llamada",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Every non-digit is stripped before dialing, so "(55)
                                        // 1234-5678" becomes "5512345678"; ACTION_DIAL only fills
                                        // in the dialer and does not place the call.
                                        String tel = push.getPhone().replaceAll("[^0-9]","");
                                        String uri = "tel:" + tel;
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                })
                        .setNegativeButton("Email",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                        emailIntent.setType("text/plain");
                                        // EXTRA_EMAIL takes an array of addresses, so the single
                                        // address is wrapped in a one-element array.
                                        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{push.getEmail()});
                                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, push.getEmailSubject());
                                        emailIntent.putExtra(Intent.EXTRA_TEXT, push.getEmailBody());
                                        startActivity(emailIntent);

                                        dialog.cancel();
                                    }
                                });
                        AlertDialog contactAlert = builder.create();
                        contactAlert.show();
                        break;
                    case "link":
                        Intent intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getLink()));
                        startActivity(intent_web);
                        break;
                    case "multipoints":
                        // A multipoints notification leads to MenuHomeActivity rather than
                        // straight to a service's multipoint list.
                        Intent intent_multi = new Intent(NotificacionesActivity.this, MenuHomeActivity.class);
                        startActivity(intent_multi);
                        break;
                    case "update":
                        String packageName = getPackageName();
                        try {
                            // The market: scheme opens the app's own store listing; when no app
                            // handles it, ActivityNotFoundException falls back to the store's web
                            // page for the same package name.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                        }
                        break;
                    case "alert":
                        AlertDialog.Builder build = new AlertDialog.Builder(NotificacionesActivity.this);
                        // An alert notification shows its codigo value as the dialog text.
                        build.setMessage(push.getCodigo());
                        build.setCancelable(true);

                        build.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = build.create();
                        alert.show();
                        break;
                    case "web":
                        // The web case opens the picture viewer with the subimagen value, not a browser.
                        Intent intent_img = new Intent(NotificacionesActivity.this, ImgSharedActivity.class);
                        intent_img.putExtra("img", push.getSubimagen());
                        startActivity(intent_img);
                        break;
                    case "utilities":
                        Intent utilities = new Intent(NotificacionesActivity.this, UtilidadesActivity.class);
                        startActivity(utilities);
                        break;
                    case "insurance":
                        Intent insurance = new Intent(NotificacionesActivity.this, MainSeguroActivity.class);
                        startActivity(insurance);
                        break;
                }
            }
        });

        // A swipe reloads with the token captured above, and the listener then stops the indicator
        // again.
        swipeToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.loadPush(token);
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
}
