/*
 * Adapts a UriBitmapDecoder to the image loader's DataFetcher. handles defers to the subclass's
 * supports check, and loadData runs decode and re-encodes the bitmap as JPEG bytes, reported as a
 * local data source. cleanup and cancel do nothing, so a decode already running is not
 * interrupted.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.net.Uri;

import app.imageloader.DataFetcher;

import com.dalveren.core.imageloader.DataSource;

import java.io.ByteArrayOutputStream;

import org.jetbrains.annotations.NotNull;

public abstract class BaseUriLoader implements DataFetcher<Uri>, UriBitmapDecoder {

    @Override
    public boolean handles(Uri model) {
        return supports(model);
    }

    @Override
    public void cleanup() {

    }

    @NotNull
    @Override
    public Class<Uri> getModelClass() {
        return Uri.class;
    }

    @NotNull
    @Override
    public String getId(Uri model) {
        // The full URI string is the identity, so two URIs that differ only in query parameters
        // are treated as different items.
        return model != null ? model.toString() : "";
    }

    @NotNull
    @Override
    public byte[] loadData(Uri model, int width, int height) throws Exception {
        Bitmap decode = decode(model);
        if (decode == null) {
            throw new IllegalArgumentException("null bitmap");
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        decode.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        return outputStream.toByteArray();
    }

    @Override
    public void cancel() {

    }

    @NotNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
