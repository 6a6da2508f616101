package com.dalveren.sz.sysalia.mediautils.network.report;

/**
 * The report of one network request: its url, method and params, how long it took, and the HTTP,
 * business and client error codes with their message and extra data.
 */
public class SSZNetworkReportEntity {
    private String url;
    private String http_method;
    private String params;
    private int duration;
    private String http_code;
    private String business_code;
    private String client_err_code;
    private String err_msg;
    private String extra_data;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHttp_method(String http_method) {
        this.http_method = http_method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setHttp_code(String http_code) {
        this.http_code = http_code;
    }

    public void setBusiness_code(String business_code) {
        this.business_code = business_code;
    }

    public void setClient_err_code(String client_err_code) {
        this.client_err_code = client_err_code;
    }

    public void setErr_msg(String err_msg) {
        this.err_msg = err_msg;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }
}
