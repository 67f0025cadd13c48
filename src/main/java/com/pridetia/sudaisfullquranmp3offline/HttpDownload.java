/*
 * Performs a blocking GET with HttpURLConnection: checks the status, then the content type, then
 * streams the body into the file through copy, asking Progress after every chunk whether to stop.
 * Every outcome becomes a result code; only IOException is caught, and the connection is
 * disconnected on every path.
 */
package com.pridetia.sudaisfullquranmp3offline;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

// One HTTP GET of a URI into a file, shared by the downloaders. The result is DONE or one of the
// error codes, with a message for IO_ERROR and REFUSED. A file not written whole is deleted.
final class HttpDownload {

    static final int DONE = 0;
    static final int IO_ERROR = -1;
    static final int CANCELLED = -2;
    /**
     * The host answered with a status other than 2xx, or with an unacceptable content type.
     */
    static final int REFUSED = -3;

    // Told of the bytes written so far and the total (-1 when unknown); returns true to cancel
    interface Progress {
        boolean onProgress(long bytes, long total);
    }

    final int result;
    final String message;

    private HttpDownload(int result, String message) {
        this.result = result;
        this.message = message;
    }

    /**
     * acceptHeader and unacceptableMimeTypes may be null.
     */
    static HttpDownload get(String fromUri, File toFile, String acceptHeader, List<String> unacceptableMimeTypes, Progress progress) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(fromUri).openConnection();
            if (acceptHeader != null) connection.setRequestProperty("Accept", acceptHeader);
            final int status = connection.getResponseCode();
            // Example: a 404 answer returns REFUSED with "HTTP 404: " plus the URI, before any
            // file is opened.
            if ((status < 200) || (status > 299)) return new HttpDownload(REFUSED, "HTTP " + status + ": " + fromUri);
            // Keeps the media type without parameters, e.g. "Text/HTML; charset=UTF-8" becomes
            // "text/html"; a missing header becomes "null" through String.valueOf.
            final String type = String.valueOf(connection.getContentType()).split(";")[0].trim().toLowerCase(Locale.ROOT);
            if ((unacceptableMimeTypes != null) && unacceptableMimeTypes.contains(type)) return new HttpDownload(REFUSED, type + ": " + fromUri);
            // getContentLength is -1 when the length is unknown, and that is the total Progress
            // receives.
            final boolean whole = copy(connection.getInputStream(), toFile, connection.getContentLength(), progress);
            return new HttpDownload(whole ? DONE : CANCELLED, "");
        } catch (IOException e) {
            return new HttpDownload(IO_ERROR, e.toString());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Returns false when cancelled.
     */
    private static boolean copy(InputStream input, File toFile, long total, Progress progress) throws IOException {
        // Turns true only after the last read, so an exception or a cancel leaves it false.
        boolean whole = false;
        try (InputStream in = input; OutputStream out = new FileOutputStream(toFile)) {
            final byte[] buffer = new byte[8192];
            long bytes = 0;
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
                bytes += count;
                // Called after each write, so bytes already includes the chunk, e.g. reads of 8192
                // then 5000 bytes report 8192 then 13192.
                if (progress.onProgress(bytes, total)) return false;
            }
            whole = true;
        } finally {
            // Runs after both streams are closed
            if (!whole) toFile.delete();
        }
        return true;
    }
}
