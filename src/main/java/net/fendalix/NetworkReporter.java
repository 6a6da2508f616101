/*
 * Builds the report for one network request. startReport fills in the URL without its query, the
 * method and the parameters, and notes a start time; a later reportSuccess, reportError or
 * finishReport adds the duration and result codes to the same entity. startReport must come first,
 * because the other methods read the reportEntity and startTimeMillis it sets, and calling it
 * again starts a fresh entity.
 */
package net.fendalix;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log3.MediaLog;

import com.dalveren.sz.sysalia.mediautils.network.report.SSZNetworkReportEntity;

import java.net.HttpURLConnection;

import okhttp3.Request;

/**
 * 对 {SSZNetworkReportEntity} 的封装，记录一次网络请求的上报数据
 * */
public class NetworkReporter {
    public SSZNetworkReportEntity reportEntity;
    /**
     * The start time is monotonic, taken from elapsedRealtime, so wall-clock changes do not
     * distort the duration.
     */
    public long startTimeMillis;

    public void startReport(@NonNull Request request, @Nullable String postBody) {
        reportEntity = new SSZNetworkReportEntity();
        String originUrl = request.url().toString();
        reportEntity.setUrl(stripQuery(originUrl));
        reportEntity.setHttp_method(request.method());

        String param;
        // A POST reports its body, which stays unset when null; other methods report the query
        // part of the URL, or an empty string when there is none.
        if ("POST".equalsIgnoreCase(request.method())) {
            // 上报 postBody
            param = postBody;
            if (param != null) {
                reportEntity.setParams(param);
            }
        } else {
            // 对非 POST 请求上报 URL 中的查询部分
            param = getQueryString(originUrl);
            reportEntity.setParams(param);
        }

        startTimeMillis = SystemClock.elapsedRealtime();
    }

    public void finishReport(int httpCode,
                             int businessCode,
                             int clientErrCode,
                             String errorMessage,
                             String extraData) {
        try {
            // Elapsed milliseconds are cast to int. If startReport was never called, reportEntity
            // is null, and the resulting exception is caught and logged.
            reportEntity.setDuration((int) (SystemClock.elapsedRealtime() - startTimeMillis));
            // An httpCode of 0 or below leaves http_code unset, while the business and client
            // codes are always written.
            if (httpCode > 0) {
                reportEntity.setHttp_code(String.valueOf(httpCode));
            }
            reportEntity.setBusiness_code(String.valueOf(businessCode));

            if (!TextUtils.isEmpty(errorMessage)) {
                reportEntity.setErr_msg(errorMessage);
            }
            if (!TextUtils.isEmpty(extraData)) {
                reportEntity.setExtra_data(extraData);
            }

            reportEntity.setClient_err_code(String.valueOf(clientErrCode));
        } catch (Throwable e) {
            MediaLog.logThrowable(e, "report error");
        }
    }

    /**
     * Returns the text from the first '?' onward, including the '?': "/api/list?page=2" gives
     * "?page=2". Null, empty or query-free input gives "".
     */
    public final String getQueryString(String path) {
        if (path == null || path.length() == 0) {
            return "";
        }

        int index = path.indexOf("?");
        if (index < 0) {
            return "";
        }

        if (index < path.length()) {
            return path.substring(index);
        } else {
            return "";
        }
    }

    /**
     * Cuts the text at the first '?': "/api/list?page=2" gives "/api/list". Null, empty or
     * query-free input comes back unchanged.
     */
    public final String stripQuery(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }

        int index = path.indexOf("?");
        if (index < 0) {
            return path;
        }

        if (index <= path.length()) {
            return path.substring(0, index);
        } else {
            return path;
        }
    }

    /**
     * Records a fixed success: HTTP 200 and business and client codes of 0, with the same duration
     * measurement as finishReport.
     */
    public void reportSuccess() {
        try {
            reportEntity.setDuration((int) (SystemClock.elapsedRealtime() - startTimeMillis));
            reportEntity.setHttp_code(String.valueOf(HttpURLConnection.HTTP_OK));
            reportEntity.setBusiness_code(String.valueOf(0));
            reportEntity.setClient_err_code(String.valueOf(0));
        } catch (Throwable e) {
            MediaLog.logThrowable(e, "report error");
        }
    }

    /**
     * Passes an empty extraData, so extra_data stays unset.
     */
    public void reportError(int httpCode, int businessCode, int clientErrCode, String errorMessage) {
        finishReport(httpCode, businessCode, clientErrCode, errorMessage, "");
    }
}
