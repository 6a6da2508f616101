package app.network13;

import okhttp3.OkHttpClient;

/**
 * 提供HTTP客户端
 */
public interface HttpClientProvider {
    /**
     * 获取OkHttpClient实例
     *
     * @return OkHttpClient实例
     */
    OkHttpClient getClient();
}
