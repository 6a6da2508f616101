package util;

/** The JSON helper, json.JsonUtils, under this package's name. */
public final class JsonUtils extends json.JsonUtils {

    private JsonUtils() {
    }
}
