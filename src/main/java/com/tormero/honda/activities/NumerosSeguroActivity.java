/*
 * Offers one-tap dialing of several insurer assistance lines and the emergency number 911. Each
 * public method takes a View, the form that layout onClick attributes call, and uses ACTION_DIAL,
 * so the dialer opens with the number filled in and the user still places the call. No calling
 * permission is needed this way. The up button and the back key both just finish the screen.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.tormero.honda.R;

public class NumerosSeguroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numeros_seguro);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Each call method differs only in the fixed number it puts into the tel: URI.
     */
    public void callGNP(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:018004009000"));
        startActivity(intent);
    }

    public void callAXA(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:018009001292"));
        startActivity(intent);
    }

    public void callQualitas(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:018008002021"));
        startActivity(intent);
    }

    public void callBanorte(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:018005001500"));
        startActivity(intent);
    }

    /**
     * The emergency number goes through the same dialer intent, so the user must still confirm the
     * call.
     */
    public void callEmergency(View view){
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:911"));
        startActivity(intent);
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
