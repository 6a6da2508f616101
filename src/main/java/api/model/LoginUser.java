/*
 * Holds a login result in final fields that Gson fills by key, extending BaseResponse2: auth
 * token, user id, shop id, username, and an account id read from the key id. Getters expose the
 * token, user id and username; instances made in code come from the nested Builder.
 */
package api.model;

import com.google.gson.annotations.SerializedName;
import bridge.BaseResponse2;

public class LoginUser extends BaseResponse2 {
    @SerializedName("shopee_token")
    private final String authToken;
    @SerializedName("userid")
    private final String userId;
    @SerializedName("shopid")
    private final String shopId;
    @SerializedName("username")
    private final String username;
    @SerializedName("id")
    private final String accountId;

    public String getAuthToken() {
        return authToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Copies each builder field unchanged, so unset values stay null.
     */
    public LoginUser(Builder builder) {
        this.authToken = builder.authToken;
        this.userId = builder.userId;
        this.shopId = builder.shopId;
        this.username = builder.username;
        this.accountId = builder.accountId;
    }

    /**
     * Setters return this so the whole object can be built in one chained expression ending in
     * build(). shopId has no setter and must be assigned through its public field.
     */
    public static final class Builder {
        public String authToken;
        public String userId;
        public String shopId;
        public String username;
        public String accountId;

        public Builder() {
        }

        public Builder setAccountId(String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public LoginUser build() {
            return new LoginUser(this);
        }
    }
}
