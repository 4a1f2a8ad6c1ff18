/*
 * Signs the user in to a location service. The form checks that user and password each have at
 * least three characters, then hides itself, shows a progress bar and passes the credentials to
 * LocationRequest.login. The listener's callbacks are wrapped in runOnUiThread, so they may come
 * from any thread. An error brings the form back; success stores the returned hash, user, password
 * and a location-login flag in Preferences, then opens MapLocationActivity and finishes.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.R;
import com.tormero.honda.classes.ListenerRequest;
import com.tormero.honda.classes.Preferences;
import com.tormero.honda.request.LocationRequest;

public class LoginLocationActivity extends AppCompatActivity {

    private LocationRequest   request;

    private EditText          user;
    private EditText          pass;

    private RelativeLayout    container;
    private ProgressBar       progress;

    /**
     * Starting at 0 lets the first tap through; login then holds the time of the last accepted
     * tap.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setUpViews();
        setUpRequest();
    }
    //Inicializar vistas
    public void setUpViews(){
        user = findViewById(R.id.user);
        pass = findViewById(R.id.pass);
        container = findViewById(R.id.container);
        progress  = findViewById(R.id.progress);
    }
    //Inicializar request
    public void setUpRequest(){
        // The request is built once and reused for every login attempt on this screen.
        request  = new LocationRequest(this);
        request.setListener(new ListenerRequest.Listener() {
            @Override
            public void onObjectError(String type) {
                LoginLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onDataLoaded(String type, final Object data) {
                LoginLocationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is cast to String, so the request must deliver the hash as a
                        // String or this throws.
                        String hash = (String)data;
                        Preferences.write(LoginLocationActivity.this,"hash_location",hash);
                        // The fields are read when success arrives; they are hidden during the
                        // request, so they still hold what was sent.
                        Preferences.write(LoginLocationActivity.this,"user_location",user.getText().toString());
                        Preferences.write(LoginLocationActivity.this,"pass_location",pass.getText().toString());
                        Preferences.setLoginLocation(LoginLocationActivity.this,true);

                        Intent intent = new Intent(LoginLocationActivity.this, MapLocationActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });
    }
    //Acceder al loading
    public void login(View view){
        // Example: a tap at 5000 ms and another at 5600 ms differ by 600, so the second is
        // ignored, while one at 6200 ms goes through. The time is saved before validation, so a
        // tap that fails check still starts the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if(check()){
            // The form is hidden before the request starts and only comes back through
            // onObjectError.
            progress.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
            request.login(user.getText().toString(),pass.getText().toString());
        }
    }
    //Validar usuario y contraseña
    public boolean check(){
        boolean success = true;
        // Lengths are measured untrimmed, so "  a" passes; one toast covers either failure.
        if(user.getText().toString().length()<3){
            success = false;
        }
        if(pass.getText().toString().length()<3){
            success = false;
        }
        if(!success){
            Toast.makeText(this,"Usuario o contraseña incorrectos",Toast.LENGTH_LONG).show();
        }
        return success;
    }
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
