/*
 * Contract for storing network results per URL, optionally with a status, and reading them back.
 */
package app.network3;

import com.dalveren.sz.sysalia.mediautils.network.SSZNetWorkResult;

public interface NetworkClient {
    void setResult(String url, SSZNetWorkResult result);

    void setResultWithStatus(String url, SSZNetWorkResult result, int status);

    SSZNetWorkResult get(String url);
}
