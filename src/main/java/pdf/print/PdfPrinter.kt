package pdf.print

import android.print.PdfFileWriter
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/** Prints a document (a web page's print adapter) into a PDF file, without the print dialog. */
class PdfPrinter {
    /** Call on the main thread; returns once the file is written, throws if printing failed. */
    suspend fun printToFile(attributes: PrintAttributes, adapter: PrintDocumentAdapter, file: File) =
        suspendCancellableCoroutine { cont ->
            PdfFileWriter.write(attributes, adapter, file) { ok, error ->
                if (ok) cont.resume(Unit) else cont.resumeWithException(IllegalStateException("pdf print failed: $error"))
            }
        }
}
