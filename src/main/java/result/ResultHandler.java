package result;

import android.app.Activity;
import android.content.Intent;

/**
 * Handed in by the host app: receives the activity results that the editor screens do not handle
 * themselves.
 */
public interface ResultHandler {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
