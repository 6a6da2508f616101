package datasource;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.googlecode.mp4parser.DataSource;
import com.googlecode.mp4parser.FileDataSourceImpl;

import java.io.FileInputStream;
import java.io.IOException;

import app.files.PathUtils;

/**
 * Opens a media path for mp4parser through the app's context: a content:// URI through its
 * content resolver, a file path or file:// URI from the file system.
 */
public class ContextDataSource {

    private final Context context;

    public ContextDataSource(Context context) {
        this.context = context;
    }

    public DataSource open(String path) throws IOException {
        if (path != null && path.startsWith(ContentResolver.SCHEME_CONTENT + ":")) {
            FileInputStream in = (FileInputStream) context.getContentResolver().openInputStream(Uri.parse(path));
            return new FileDataSourceImpl(in.getChannel(), path);
        }
        return new FileDataSourceImpl(PathUtils.stripFileScheme(path));
    }
}
