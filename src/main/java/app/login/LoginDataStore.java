package app.login;

import app.auth.LoginDataManager;
import app.auth.TobToken;

/**
 * The logged-in driver's stored data, read fresh from LoginDataManager on every call. The driver
 * id is the user id; the tob token is the session's access token.
 */
public final class LoginDataStore {

    private final LoginDataManager manager;

    LoginDataStore(LoginDataManager manager) {
        this.manager = manager;
    }

    private TobToken data() {
        return manager.getLoginData();
    }

    public long getUserId() {
        return data().getUserId();
    }

    public long userId() {
        return getUserId();
    }

    public long getUserIdLong() {
        return getUserId();
    }

    public long currentUserId() {
        return getUserId();
    }

    public String getUserIdString() {
        return data().getUserIdString();
    }

    public long getUid() {
        return getUserId();
    }

    public long uid() {
        return getUserId();
    }

    public long getUnionId() {
        return getUserId();
    }

    public long getDriverId() {
        return getUserId();
    }

    public long driverId() {
        return getUserId();
    }

    public String getClientId() {
        return data().getClientId();
    }

    public String getTobToken() {
        return data().getTobToken();
    }

    public String getLoginToken() {
        return getTobToken();
    }

    public String getAccessToken() {
        return getTobToken();
    }

    public String sessionToken() {
        return getTobToken();
    }

    public String getPhone() {
        return data().getPhone();
    }

    public String getPhoneNumber() {
        return getPhone();
    }

    /** When the tob token was last saved, in ms; -1 when never. */
    public long getTobTokenUpdateTs() {
        return data().getTobTokenUpdateTs();
    }

    /** The driver id as text: the chat reads it under this name as its current user (ChatEnvConfig). */
    public String getLastTimestamp() {
        return getUserIdString();
    }

    /** A token with its client id, for a user. */
    public boolean isLoggedIn() {
        return data().isTokenValid() && getUserId() > 0;
    }

    public String getToken() {
        return getTobToken();
    }
}
