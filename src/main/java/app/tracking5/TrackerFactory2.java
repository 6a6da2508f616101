/*
 * Builds the tracking client that posts reports to the report path under the data-rep.livetech
 * label of the resolved domain. It uses the given HTTP client and the static app id.
 */
package app.tracking5;

import android.content.Context;

import trackingcore.TrackingClient;

import okhttp3.OkHttpClient;

public class TrackerFactory2 {
    public static String appId = "ssz_tracking";

    public TrackingClient buildTracker(Context context, OkHttpClient httpClient) {
        String hostName = "data-rep.livetech";
        String url = DomainResolver.buildUrl(hostName);
        String reportPath = "dataapi/dataweb/event/reportPB";

        return new TrackingClient.Builder(context)
                .setAppId(appId)
                .setHttpClient(httpClient)
                .setUrl(url + reportPath)
                .build();
    }
}
