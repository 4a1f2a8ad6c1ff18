/*
 * Builds a vertical gallery at runtime. For each URL in the "imgs" string-list extra it adds a
 * full-width ImageView to imgs_layout and lets Picasso fetch the picture into it. The "title"
 * extra becomes the toolbar title, and Up finishes the activity.
 */
package com.tormero.honda.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.tormero.honda.R;
import com.tormero.honda.helpers.Conversion;

import java.util.ArrayList;

/**
 * The pictures whose URLs come in the "imgs" extra, one under the other, under the "title" extra.
 */
public class ImgsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgs);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(getIntent().getStringExtra("title"));

        LinearLayout layout = findViewById(R.id.imgs_layout);
        ArrayList<String> imgs = getIntent().getStringArrayListExtra("imgs");
        // 8 dp converted to pixels and rounded. At a density of 2.0 this is 16 px above and below
        // each picture, so neighbours sit 32 px apart, because LinearLayout margins add up.
        int margin = Math.round(Conversion.convertDpToPixel(8, this));
        // When the extra is missing, imgs is null and the loop body never runs, leaving an empty
        // screen instead of throwing.
        for (int i = 0; imgs != null && i < imgs.size(); i++) {
            ImageView image = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, margin, 0, margin);
            image.setLayoutParams(params);
            // Together with the WRAP_CONTENT height, the view's height follows the picture's
            // aspect ratio once it has loaded.
            image.setAdjustViewBounds(true);
            // Each view carries its own URL as its tag.
            image.setTag(imgs.get(i));
            layout.addView(image);
            Picasso.get().load(imgs.get(i)).into(image);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
