/*
 * Runs the blocking copy away from the handler's thread. It opens the picked Uri through the
 * activity's content resolver, streams it into a new file named after the current millisecond
 * under a "sounds" folder, and posts exactly one outcome back through the handler. Either
 * pending.complete gets the absolute path, or pending.result gets an error.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the picked content into the app's files and completes the pick on the handler's thread
 * with the stored file's path, or with an error when the copy fails.
 */
public final class UriImportTask implements Runnable {
    public final PickerRequest pick;
    public final Uri uri;
    public final Handler handler;
    public final PendingResult pending;

    public UriImportTask(PickerRequest pick, Uri uri, Handler handler, PendingResult pending, int kind) {
        this.pick = pick;
        this.uri = uri;
        this.handler = handler;
        this.pending = pending;
    }

    @Override
    public final void run() {
        final File dir = new File(pick.activity.getFilesDir(), "sounds");
        final File file = new File(dir, "sound_" + System.currentTimeMillis());
        // Opening the stream comes first, so a Uri that cannot be read fails before any folder or
        // file is created. Any exception from here on lands in the single catch below.
        try (InputStream in = pick.activity.getContentResolver().openInputStream(uri)) {
            // The mkdirs result is not checked. If the folder still cannot exist, the
            // FileOutputStream constructor throws and the failure is reported through the catch.
            dir.mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                final byte[] buffer = new byte[8192];
                // Copies in 8 KiB chunks until read returns -1 at end of stream. A 3-byte source
                // is written in one pass of n = 3.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            // Runs only after both streams are closed, so the file is complete when its path is
            // handed on.
            handler.post(() -> pending.complete(file.getAbsolutePath()));
        } catch (Exception e) {
            // The error message is the exception's toString, which includes its class and message.
            handler.post(() -> pending.result.error("import_failed", String.valueOf(e), null));
        }
    }
}
