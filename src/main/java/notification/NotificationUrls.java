package notification;

import app.support2.GlobalConfig;

import org.jetbrains.annotations.NotNull;

public final class NotificationUrls {

    @NotNull
    public static final NotificationUrls instance = new NotificationUrls();

    /**
     * The base URL is read on each call, so a changed GlobalConfig base URL applies to later
     * requests.
     */
    @NotNull
    public final String getActionContentListUrl() {
        return GlobalConfig.instance.getBaseUrl() + "/api/v4/notification/get_action_content_list";
    }

    @NotNull
    public final String getActionIdListUrl() {
        return GlobalConfig.instance.getBaseUrl() + "/api/v4/notification/get_action_id_list";
    }
}
