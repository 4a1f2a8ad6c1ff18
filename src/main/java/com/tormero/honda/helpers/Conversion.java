package com.tormero.honda.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Conversion {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    // "yyyy-MM-dd" to the milliseconds of that day's start in the phone's time zone; 0 when unreadable
    public static long milliseconds(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // the view as it is drawn now; null while it has no size
    public static Bitmap viewToBitmap(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    // a file of that name at the storage root; a name that leads out of it is refused
    public static File storageFile(String name) throws IOException {
        File base = Environment.getExternalStorageDirectory();
        File file = new File(base, name);
        if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
            throw new IOException("Invalid path: " + name);
        }
        return file;
    }

    // copies what the URL serves into the file, on the caller's thread
    public static void download(String url, File file) throws IOException {
        try (InputStream input = new BufferedInputStream(new URL(url).openStream(), 8192);
             OutputStream output = new FileOutputStream(file)) {
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
        }
    }

    // writes the picture as file.jpg at the storage root, the file the share menus offer
    public static void saveBitmap(Bitmap bitmap) {
        File file = new File(Environment.getExternalStorageDirectory(), "file.jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("HONDA", e.toString());
        }
    }

    // every row of the list's adapter, shown or not, one under the other, saved as by saveBitmap
    public static Bitmap listViewToBitmap(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int width = listView.getWidth() > 0 ? listView.getWidth() : listView.getResources().getDisplayMetrics().widthPixels;
        View[] rows = new View[adapter.getCount()];
        int height = 0;
        for (int i = 0; i < rows.length; i++) {
            rows[i] = adapter.getView(i, null, listView);
            rows[i].measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rows[i].layout(0, 0, width, rows[i].getMeasuredHeight());
            height += rows[i].getMeasuredHeight();
        }
        if (height == 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View row : rows) {
            row.draw(canvas);
            canvas.translate(0, row.getHeight());
        }
        saveBitmap(bitmap);
        return bitmap;
    }
}
