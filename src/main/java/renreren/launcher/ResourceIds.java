package renreren.launcher;

/**
 * The texts of the RenreRen result codes that RenrerenStorage.getStringForCode reads (written from
 * that caller; no source).
 */
public final class ResourceIds {
    public static final int APP_LOCALIZED_SUCCESS = R.string.renreren_localized_success;
    public static final int APP_LOCALIZED_ACCOUNT_BANNED = R.string.renreren_localized_account_banned;
    public static final int APP_LOCALIZED_ACCOUNT_NOT_EXIST = R.string.renreren_localized_account_not_exist;
    public static final int APP_LOCALIZED_ACCOUNT_UNDER_RISK = R.string.renreren_localized_account_under_risk;
    public static final int APP_LOCALIZED_SIGNATURE_ERROR = R.string.renreren_localized_signature_error;
    public static final int APP_LOCALIZED_JSON_EXCEPTION = R.string.renreren_localized_json_exception;
    public static final int APP_LOCALIZED_NETWORK_ERROR = R.string.renreren_localized_network_error;
    public static final int APP_LOCALIZED_PASSWORD_TOO_SIMPLE = R.string.renreren_localized_password_too_simple;
}
