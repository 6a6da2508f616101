/*
 * Supplies an OkHttp client to whatever holds this module.
 */
package app.tracking3;

import okhttp3.OkHttpClient;

public interface NetworkModule2 {
    OkHttpClient getClient();
}
