/*
 * Receives a list of additional services as a JSON array under the "Adicionales" extra and parses
 * it into servicioAdicionals. Back and Up both return the list to the caller, serialized again as
 * JSON under the same key with RESULT_OK. No other shown code changes the list between parsing and
 * returning it.
 */
package com.tormero.honda.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.adapters.ServiciosAdicionalesAdapter;
import com.tormero.honda.classes.ServicioAdicional;

import java.util.ArrayList;
import java.util.Arrays;

public class ServiciosAdicionalesActivity extends AppCompatActivity {
    ArrayList<ServicioAdicional> servicioAdicionals;
    ServiciosAdicionalesAdapter serviciosAdicionalesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicios_adicionales);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        servicioAdicionals = new ArrayList<>();
        String response = getIntent().getStringExtra("Adicionales");
        // The extra must hold a JSON array of ServicioAdicional objects; "[]" gives an empty list.
        ServicioAdicional[] servicioAdicional = new Gson().fromJson(response, ServicioAdicional[].class);
        servicioAdicionals = new ArrayList<>(Arrays.asList(servicioAdicional));
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK, so leaving by Back still hands the list back to the
        // caller.
        Intent data = new Intent();
        String adicionales = new Gson().toJson(servicioAdicionals);
        data.putExtra("Adicionales", adicionales);
        setResult(RESULT_OK, data);
        this.finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
