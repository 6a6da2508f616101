// Stand-in for Logan's LoganConfig (Meituan-Dianping Logan, not served by Maven Central): the settings
// that the plain-file Logan replacement beside it uses.
package com.dianping.logan;

public class LoganConfig {
    String cachePath;
    String path;
    byte[] encryptKey16;
    byte[] encryptIv16;
    long day = 7;

    public static final class Builder {
        private final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        /** How many days of log files are kept. */
        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
