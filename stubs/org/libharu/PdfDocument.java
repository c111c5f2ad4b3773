// Stand-in for org.libharu.PdfDocument, the Java face of the native libharu PDF library (not
// served, native). Written from its callers (ExportReportActivity.ReportExporter.createPdf,
// GraphExportTask.createPdfByLibrary). It writes the pages with android.graphics.pdf.PdfDocument.
package org.libharu;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A PDF being built: pages added with {@link #addPage()}, written by {@link #saveToFile(String)}.
 */
public class PdfDocument {

    private final List<PdfPage> pages = new ArrayList<PdfPage>();

    private PdfDocument() {
    }

    /** A new empty document. */
    public static PdfDocument createPdf() {
        return new PdfDocument();
    }

    /** The stand-in leaves compression to the Android PDF writer. */
    public void setCompressionMode(int mode) {
    }

    public PdfPage addPage() {
        PdfPage page = new PdfPage();
        pages.add(page);
        return page;
    }

    /** Writes every page to path; false if it can't be written. */
    public boolean saveToFile(String path) {
        android.graphics.pdf.PdfDocument document = new android.graphics.pdf.PdfDocument();
        try {
            int number = 1;
            for (PdfPage page : pages) {
                android.graphics.pdf.PdfDocument.PageInfo info =
                        new android.graphics.pdf.PdfDocument.PageInfo.Builder(
                                page.getWidth(), page.getHeight(), number++).create();
                android.graphics.pdf.PdfDocument.Page pdfPage = document.startPage(info);
                page.draw(pdfPage.getCanvas());
                document.finishPage(pdfPage);
            }
            OutputStream out = new FileOutputStream(path);
            try {
                document.writeTo(out);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            document.close();
        }
    }

    public void close() {
        pages.clear();
    }
}
