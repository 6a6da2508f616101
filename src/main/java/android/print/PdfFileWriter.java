package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Lays out and writes a PrintDocumentAdapter's pages into a PDF file without the print dialog.
 * It stands in this package because the adapter's layout and write callbacks can only be made
 * here (their constructors are package-private).
 */
public final class PdfFileWriter {

    /** Told once: ok with no error, or not ok with the adapter's (or the file's) error. */
    public interface Done {
        void onDone(boolean ok, CharSequence error);
    }

    private PdfFileWriter() {
    }

    public static void write(final PrintAttributes attributes, final PrintDocumentAdapter adapter,
            final File file, final Done done) {
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor descriptor;
                try {
                    descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                            | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE);
                } catch (IOException e) {
                    done.onDone(false, e.getMessage());
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, descriptor, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                close(descriptor);
                                done.onDone(true, null);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                close(descriptor);
                                done.onDone(false, error);
                            }

                            @Override
                            public void onWriteCancelled() {
                                close(descriptor);
                                done.onDone(false, "cancelled");
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                done.onDone(false, error);
            }

            @Override
            public void onLayoutCancelled() {
                done.onDone(false, "cancelled");
            }
        }, null);
    }

    private static void close(ParcelFileDescriptor descriptor) {
        try {
            descriptor.close();
        } catch (IOException ignored) {
            // the pages are written; a failed close leaves nothing to undo
        }
    }
}
