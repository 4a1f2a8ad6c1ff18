/*
 * Shows one zoomable image in a PhotoView, chosen from intent extras: an AutoImg serialized as
 * JSON under "auto_img" and a title under "auto_name". The image URL is a fixed upload path plus
 * the photo name, except when tipo contains "oferta" or "img", where the photo value is used as
 * the whole URL. Picasso loads the URL into the view.
 */
package com.tormero.honda.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.tormero.honda.R;
import com.tormero.honda.classes.AutoImg;
import com.squareup.picasso.Picasso;

public class ViewImgActivity extends AppCompatActivity {

    /**
     * Deserialized with Gson from the "auto_img" extra in onCreate.
     */
    AutoImg auto_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_img);

        // [START] Config toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // [END]

        Gson gson = new Gson();
        String json = getIntent().getStringExtra("auto_img");
        String auto_name = getIntent().getStringExtra("auto_name");

        auto_img = gson.fromJson(json, AutoImg.class);

        PhotoView photoView = findViewById(R.id.viewimg_photo);

        String foto = "http://media.example/upload/fotos_ext_int/"+auto_img.getFoto();

        // The default title is upper-cased, for example "civic" shows as "CIVIC"; both tipo
        // branches below replace it with the name as passed.
        setTitle(auto_name.toUpperCase());

        // Substring matches, with "oferta" tested first.
        if (auto_img.getTipo().contains("oferta")) {
            foto = auto_img.getFoto();
            setTitle(auto_name);
        } else if (auto_img.getTipo().contains("img")) {
            foto = auto_img.getFoto();
            setTitle(auto_name);
        }

        Picasso.get().load(foto).into(photoView);
    }

    /**
     * Back and the up arrow both simply finish this screen.
     */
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
