package com.zenvora.qzx.testing;

import com.shockwave.pdfium.PdfiumCore;
import com.shockwave.pdfium.util.Size;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;

/**
 * Host stand-in for the PDF viewer's document loading (pdfium's native library is not on the host):
 * a document opened from memory gets its pages and their sizes from its page objects, as
 * {@link ShadowPdfProcessor} reads them; pages render as the blank bitmaps they are given. Registered
 * for every test in robolectric.properties.
 */
@Implements(PdfiumCore.class)
public class ShadowPdfiumCore {
    private static final AtomicLong ids = new AtomicLong();
    private static final Map<Long, List<Size>> documents = new ConcurrentHashMap<>();

    @Implementation
    protected long nativeOpenMemDocument(byte[] data, String password) {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IllegalArgumentException("file not in PDF format");
        }
        List<Size> pages = new ArrayList<>();
        Matcher page = ShadowPdfProcessor.PAGE.matcher(text);
        while (page.find()) {
            float width = Float.parseFloat(page.group(3)) - Float.parseFloat(page.group(1));
            float height = Float.parseFloat(page.group(4)) - Float.parseFloat(page.group(2));
            pages.add(new Size(Math.round(width), Math.round(height)));
        }
        long id = ids.incrementAndGet();
        documents.put(id, pages);
        return id;
    }

    @Implementation
    protected int nativeGetPageCount(long document) {
        return documents.get(document).size();
    }

    @Implementation
    protected Size nativeGetPageSizeByIndex(long document, int pageIndex, int dpi) {
        Size points = documents.get(document).get(pageIndex);
        return new Size(points.getWidth() * dpi / 72, points.getHeight() * dpi / 72);
    }

    @Implementation
    protected void nativeCloseDocument(long document) {
        documents.remove(document);
    }
}
