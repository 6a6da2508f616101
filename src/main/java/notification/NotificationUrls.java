package notification;

import app.support2.GlobalConfig;

import org.jetbrains.annotations.NotNull;

public final class NotificationUrls {

    @NotNull
    public static final NotificationUrls instance = new NotificationUrls();

    /**
     * The base URL is read on each call, so a changed GlobalConfig base URL applies to later
     * requests. When the app is pointed at a server (the mock URL setting), the action lists
     * come from there, as the driver API does.
     */
    @NotNull
    private static String baseUrl() {
        String mock = GlobalConfig.instance.getMockUrl();
        if (mock != null && !mock.isEmpty()) {
            return mock.replaceAll("/+$", "");
        }
        return GlobalConfig.instance.getBaseUrl();
    }

    @NotNull
    public final String getActionContentListUrl() {
        return baseUrl() + "/api/v4/notification/get_action_content_list";
    }

    @NotNull
    public final String getActionIdListUrl() {
        return baseUrl() + "/api/v4/notification/get_action_id_list";
    }
}
