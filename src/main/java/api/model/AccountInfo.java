/*
 * Holds an account record (user id, numeric account type, username, auth token and shop id) in
 * final fields that Gson maps from JSON keys, on top of BaseResponse2. In code, one is made by
 * filling the nested Builder, through its chained setters or its public fields, and then calling
 * build().
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import bridge.BaseResponse2;

public class AccountInfo extends BaseResponse2 {
    @SerializedName("userid")
    private final String userId;
    @SerializedName("accountType")
    private final int accountType;
    @SerializedName("username")
    private final String username;
    @SerializedName("shopee_token")
    private final String authToken;
    @SerializedName("shopid")
    private final String shopId;

    /**
     * Copies all five builder fields as they stand, so any left unset arrive as null, or as 0 for
     * accountType.
     */
    public AccountInfo(Builder builder) {
        this.userId = builder.userId;
        this.accountType = builder.accountType;
        this.username = builder.username;
        this.authToken = builder.authToken;
        this.shopId = builder.shopId;
    }

    /**
     * Each setter returns this so calls chain. shopId has no setter, so it is set by assigning the
     * public field directly.
     */
    public static final class Builder {
        public String userId;
        public int accountType;
        public String username;
        public String authToken;
        public String shopId;

        public Builder() {
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAccountType(int accountType) {
            this.accountType = accountType;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public AccountInfo build() {
            return new AccountInfo(this);
        }
    }
}
