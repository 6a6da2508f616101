package configcenter;

/**
 * Receives the configuration center's parsed sections: type 1 push, 2 convert, 3 play, 12 common,
 * 11 the whole data.
 */
public interface ConfigCallback {
    void onConfigUpdate(Object model, int type);

    void saveConfig(String config);

    void onError(int code, String message);
}
