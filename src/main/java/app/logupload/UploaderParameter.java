/*
 * Holds the settings for log upload: user id, environment code, log file name prefix and path, the
 * OkHttpClient used to upload, and two hosts. A caller fills the nested builder and calls build,
 * which copies each builder field into a new instance through the static apply helpers and the
 * final setters. LiveLogManager.prepare reads the user id, environment, prefix and path from it.
 * LiveLogManager.upload uses its client, and UrlConfig returns its two hosts as the upload and
 * collector URLs.
 */
package app.logupload;

import okhttp3.OkHttpClient;

public class UploaderParameter {
    public String uploadLogHost;
    public String logConfigHost;
    /**
     * Environment code. UrlConfig treats 1 as live and 2 as uat, and the builder leaves it at 0
     * unless withEnv is called.
     */
    public int env;
    public String userId;
    public OkHttpClient okHttpClient;
    public String logNamePrefix;
    public String logPath;

    public UploaderParameter(){}

    /**
     * Each with-method returns the builder so calls can chain. Fields that are never set stay
     * null, or 0 for env.
     */
    public static class UploaderParameterBuilder {
        public String logNamePrefix;
        public String logPath;
        public String uploadLogHost;
        public String logConfigHost;
        public OkHttpClient okHttpClient;
        public int env;
        public String userId;

        /**
         * Prefix and path start as "splvsdk". The builder has no with-method for them, so build
         * passes these values unless the public fields are assigned directly.
         */
        public UploaderParameterBuilder(){
            logNamePrefix = "splvsdk";
            logPath = "splvsdk";
        }

        public UploaderParameterBuilder withLogConfigHost(String logConfigHost) {
            this.logConfigHost = logConfigHost;
            return this;
        }

        public UploaderParameterBuilder withEnv(int env) {
            this.env = env;
            return this;
        }

        public UploaderParameterBuilder withOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public UploaderParameterBuilder withUploadLogHost(String uploadLogHost) {
            this.uploadLogHost = uploadLogHost;
            return this;
        }

        public UploaderParameterBuilder withUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Produces a new instance on each call, so later builder changes do not alter parameters
         * already built; the OkHttpClient reference itself is shared.
         */
        public UploaderParameter build() {
            UploaderParameter config = new UploaderParameter();
            UploaderParameter.applyEnv(config, env);
            UploaderParameter.applyUserId(config, userId);
            UploaderParameter.applyLogNamePrefix(config, logNamePrefix);
            UploaderParameter.applyLogPath(config, logPath);
            UploaderParameter.applyOkHttpClient(config, okHttpClient);
            UploaderParameter.applyUploadLogHost(config, uploadLogHost);
            UploaderParameter.applyLogConfigHost(config, logConfigHost);
            return config;
        }
    }

    /**
     * Each apply helper routes one value through the matching final setter. Every setter writes a
     * distinct field, so the order build calls them in does not affect the result.
     */
    public static void applyEnv(UploaderParameter uploaderParameter, int env) {
        uploaderParameter.setEnv(env);
    }

    public static void applyUserId(UploaderParameter uploaderParameter, String userId) {
        uploaderParameter.setUserId(userId);
    }

    public static void applyLogNamePrefix(UploaderParameter uploaderParameter, String logNamePrefix) {
        uploaderParameter.setLogNamePrefix(logNamePrefix);
    }

    public static void applyLogPath(UploaderParameter uploaderParameter, String logPath) {
        uploaderParameter.setLogPath(logPath);
    }

    public static void applyOkHttpClient(UploaderParameter uploaderParameter, OkHttpClient okHttpClient) {
        uploaderParameter.setOkHttpClient(okHttpClient);
    }

    public static void applyUploadLogHost(UploaderParameter uploaderParameter, String uploadLogHost) {
        uploaderParameter.setUploadLogHost(uploadLogHost);
    }

    public static void applyLogConfigHost(UploaderParameter uploaderParameter, String logConfigHost) {
        uploaderParameter.setLogConfigHost(logConfigHost);
    }


    public int getEnv() {
        return env;
    }

    public String getLogConfigHost() {
        return logConfigHost;
    }

    public String getLogNamePrefix() {
        return logNamePrefix;
    }

    public String getLogPath() {
        return logPath;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public String getUploadLogHost() {
        return uploadLogHost;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The setters are final, so subclasses cannot change what the apply helpers write.
     */
    public final void setEnv(int env) {
        this.env = env;
    }

    public final void setLogConfigHost(String logConfigHost) {
        this.logConfigHost = logConfigHost;
    }

    public final void setLogNamePrefix(String logNamePrefix) {
        this.logNamePrefix = logNamePrefix;
    }

    public final void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public final void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    public final void setUploadLogHost(String uploadLogHost) {
        this.uploadLogHost = uploadLogHost;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "UploaderParameter{" +
                "mUserId='" + userId + '\'' +
                ", mEnv=" + env +
                ", mLogNamePrefix='" + logNamePrefix + '\'' +
                ", mLogPath='" + logPath + '\'' +
                ", mOkHttpClient=" + okHttpClient +
                ", mLogConfigHost='" + logConfigHost + '\'' +
                ", mUploadLogHost='" + uploadLogHost + '\'' +
                '}';
    }
}
