/*
 * Renders every page of a PDF into bitmaps scaled to the screen's width. The file is opened
 * read-only, and each page and the renderer are closed even when drawing fails.
 */
package com.zenvora.qzx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * FileUtils.pdfToBitmap's drawing, in Java: the Kotlin build reads android-all's class files with the
 * old reader, which does not see PdfRenderer.Page's members.
 */
final class PdfPages {
    private PdfPages() {
    }

    /** Each page drawn on a white bitmap at the screen's width. */
    static List<Bitmap> render(File pdfFile, Context context) throws IOException {
        List<Bitmap> bitmaps = new ArrayList<>();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        ParcelFileDescriptor fd = ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY);
        PdfRenderer renderer;
        try {
            // If the renderer cannot be built, the descriptor is closed here before the error is
            // rethrown, since there is then no renderer to close.
            renderer = new PdfRenderer(fd);
        } catch (IOException | RuntimeException e) {
            fd.close();
            throw e;
        }
        try {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                try {
                    // The height keeps the page's aspect ratio: a 612×792 page on a
                    // 1080-pixel-wide screen gives 1080×1397 (1080*792/612, rounded down).
                    Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
                            Bitmap.Config.ARGB_8888);
                    // The white fill shows under the page's transparent areas, since render draws
                    // only the page's content onto the bitmap.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    bitmaps.add(bitmap);
                } finally {
                    page.close();
                }
            }
        } finally {
            renderer.close();
        }
        return bitmaps;
    }
}
