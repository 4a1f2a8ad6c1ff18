/*
 * Stands in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer, which no registry serves):
 * the members PDFActivity calls. It draws the document's pages one under the other with Android's
 * own PdfRenderer; where no renderer can run (Robolectric has none), it names the file instead.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Here load renders every page synchronously on the calling thread, so getPageCount is set when it
 * returns, unlike the library, which decodes in the background; on any failure the count stays
 * zero.
 */
public class PDFView extends LinearLayout {

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        public void load() {
            removeAllViews();
            pageCount = 0;
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView view = new ImageView(getContext());
                        view.setAdjustViewBounds(true);
                        view.setImageBitmap(bitmap);
                        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                }
                pageCount = renderer.getPageCount();
            } catch (Exception | LinkageError e) {
                android.util.Log.w("PDFView", "cannot render " + file + ": " + e);
                TextView name = new TextView(getContext());
                name.setPadding(32, 32, 32, 32);
                name.setText(file.getName());
                addView(name);
            }
        }
    }
}
