/*
 * Host-side contract for loading the template list, delivered as an ArrayList through a
 * ResultCallback.
 */
package app.capture.marker;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;

import java.util.ArrayList;

public interface TemplateApi {
    void fetchTemplates(@NonNull ResultCallback<ArrayList<SSZMediaTemplateModel>> callback);
}
