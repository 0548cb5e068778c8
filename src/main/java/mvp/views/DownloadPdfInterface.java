/*
 * Single callback handing the implementer a url string for a PDF download.
 */
package mvp.views;

public interface DownloadPdfInterface {
    void pdfDownload(String url);
}
