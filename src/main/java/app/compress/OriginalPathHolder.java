/*
 * Holds one mutable path string; hasPath is false for both null and empty.
 */
package app.compress;

import android.text.TextUtils;

public class OriginalPathHolder {

    public String path;

    public boolean hasPath() {
        return !TextUtils.isEmpty(path);
    }

    public void setPath(String path) {
        this.path = path;
    }
}
