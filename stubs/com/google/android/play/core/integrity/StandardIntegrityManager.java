package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Play Integrity's standard API (Google's repository only; see IntegrityManagerFactory): the
 * prepare call fails as on a device without the Play Store, so no token provider is ever handed out.
 */
public class StandardIntegrityManager {

    public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
        return Task.forException(new IllegalStateException("Integrity API unavailable: no Play Store on this device"));
    }

    public static class PrepareIntegrityTokenRequest {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setCloudProjectNumber(long cloudProjectNumber) {
                return this;
            }

            public PrepareIntegrityTokenRequest build() {
                return new PrepareIntegrityTokenRequest();
            }
        }
    }

    public static class StandardIntegrityTokenRequest {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setRequestHash(String requestHash) {
                return this;
            }

            public StandardIntegrityTokenRequest build() {
                return new StandardIntegrityTokenRequest();
            }
        }
    }

    public interface StandardIntegrityTokenProvider {
        Task<StandardIntegrityToken> request(StandardIntegrityTokenRequest request);
    }

    public interface StandardIntegrityToken {
        String token();
    }
}
