package genericupload;

import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * One business's upload settings: its experiment parameters and group ids, and the HTTP client its uploads use
 * (null: the uploader's own).
 */
public class UploadBizConfig {
    public HashMap<String, String> abTestParams;
    public HashMap<String, String> abTestInfo;
    public OkHttpClient client;
}
