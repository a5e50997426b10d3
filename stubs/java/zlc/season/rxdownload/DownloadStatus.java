// Stand-in for the RxDownload library (progress item), written for this app's calls.
package zlc.season.rxdownload;

import java.util.Locale;

/** Bytes received so far and the total (-1 when the server does not say). */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** Progress such as "42.50%"; "0.00%" while the total is unknown. */
    public String getPercent() {
        double percent = totalSize > 0 ? downloadSize * 100.0 / totalSize : 0;
        return String.format(Locale.US, "%.2f%%", percent);
    }
}
