package app.config7;

import okhttp3.OkHttpClient;

/**
 * Holds an enabled flag, a level (5 by default) and an OkHttpClient. The getters return the fields
 * as stored, and enabled has no setter, so it changes only through direct field access.
 */
public final class ClientConfig {

    public boolean enabled;
    public int level = 5;
    public OkHttpClient client;

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getLevel() {
        return level;
    }

    public final OkHttpClient getClient() {
        return client;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final void setClient(OkHttpClient client) {
        this.client = client;
    }
}
