/*
 * Builds an outcome record for one MMS request and hands it to a registered listener. The caller
 * sets the request type and the listener, then calls reportResult when an attempt ends.
 * reportResult turns a cancel flag, an exception or an HTTP response into a RequestInfo through
 * newRequestInfo. The request type is read when the record is built, so it must be set before that
 * point or the record holds null.
 */
package com.dalveren.mms.mmsgenericuploader.request;

import androidx.annotation.RestrictTo;

import okhttp3.Protocol;
import okhttp3.Response;

import errors.ErrorCodeHelper;
import logging.AppLogger;

/**
 * Description: MMS请求父类
 */
public class MMSRequest {
    public enum RequestType {
        Signaling_Request,
        File_Transfer_Request
    }

    /**
     * Mutable record of one request outcome, where errCode 0 means a successful HTTP response; the
     * size and concurrency fields stay zero unless a caller fills them in after newRequestInfo.
     */
    public static class RequestInfo {
        public RequestType requestType;
        public int errCode;
        public String errMsg;
        public String domain;
        public int retryCount;
        public int actualRetryCount;
        public int concurrentCount;
        public long packageLoadSize;
        public long sliceSize;
        public long cost;
        public Protocol protocol;
        public String traceId;

        @Override
        public String toString() {
            return "RequestInfo{" +
                    "requestType=" + requestType +
                    ", errCode=" + errCode +
                    ", errMsg='" + errMsg + '\'' +
                    ", domain='" + domain + '\'' +
                    ", setRetryCount=" + retryCount +
                    ", actualRetryCount=" + actualRetryCount +
                    ", concurrentCount=" + concurrentCount +
                    ", packageLoadSize=" + packageLoadSize +
                    ", sliceSize=" + sliceSize +
                    ", cost=" + cost +
                    ", protocol=" + protocol +
                    '}';
        }
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public interface RequestListener {
        void onResult(RequestInfo result);
    }

    public final String requestKey;
    public RequestListener listener;
    public RequestType requestType;
    public final AppLogger tracker = AppLogger.getInstance();

    public MMSRequest(String path) {
        this.requestKey = path;
    }

    /**
     * Copies the arguments and the current requestType into a new record, zeroes concurrentCount,
     * packageLoadSize and sliceSize, and leaves protocol unset.
     */
    public RequestInfo newRequestInfo(int errCode, String errMsg, String domain, int retryCount, int actualRetryCount, long cost, String traceId) {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.requestType = requestType;
        requestInfo.errCode = errCode;
        requestInfo.errMsg = errMsg;
        requestInfo.domain = domain;
        requestInfo.retryCount = retryCount;
        requestInfo.actualRetryCount = actualRetryCount;
        requestInfo.concurrentCount = 0;
        requestInfo.packageLoadSize = 0;
        requestInfo.sliceSize = 0;
        requestInfo.cost = cost;
        requestInfo.traceId = traceId;
        return requestInfo;
    }

    public void reportResult(Exception e, Response response, boolean isCanceled, String domain, int retryCount, int actualRetryCount, long cost, String traceId) {
        RequestInfo requestInfo = null;
        // Cancellation is checked first, so a canceled request reports 51001 even when an
        // exception or a response is also given.
        if (isCanceled) {
            requestInfo = newRequestInfo(51001, "user cancel", domain, retryCount, actualRetryCount, cost, traceId);
        } else if (e != null) {
            String errMsg = e.toString();
            // The error code comes from the exception's toString text, and that same text is kept
            // as the message.
            requestInfo = newRequestInfo(ErrorCodeHelper.getErrorCode(errMsg), errMsg, domain, retryCount, actualRetryCount, cost, traceId);
        } else if (response != null) {
            // Any successful status maps to 0, and any other status keeps its HTTP code; for
            // example, a 404 gives errCode 404 with the response's message.
            int errCode = response.isSuccessful() ? 0 : response.code();
            String errMsg = response.message();
            requestInfo = newRequestInfo(errCode, errMsg, domain, retryCount, actualRetryCount, cost, traceId);
        }
        // Reading the field once into a local makes the null check and the call use the same
        // listener, even if setListener runs in between. With no cancel, no exception and no
        // response, requestInfo stays null and nothing is reported.
        RequestListener cListener = listener;
        if (cListener != null && requestInfo != null) {
            cListener.onResult(requestInfo);
        }
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }
}
