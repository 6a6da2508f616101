/*
 * Holds four codes read from local storage and offers a static lookup of a timeout.
 * getConfigTimeout calls ApiClient.request with 62. It uses the response data as milliseconds only
 * when status is 1 and the data parses as a long; otherwise it returns 3000. loadCodes overwrites
 * each code from SpsStorage, defaulting to an empty string, and returns this for chaining.
 */
package com.dalveren.shpssdk.model;

import android.text.TextUtils;

import com.dalveren.shpssdk.ApiClient;
import com.dalveren.shpssdk.ApiResponse;
import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.SpsStorage;
import com.dalveren.shpssdk.annotation.RenamedMember;

public class RemoteConfig {
    public static final String KEY_PREFIX = XorHexCodec.getRawAck("44343433443336303433374244374747", "uuvwvwwuw");
    private static final String TAG = XorHexCodec.getRawAck("2432", "vwvuvwuwv");
    private static final long defaultTimeoutMs = 3000;
    @RenamedMember(name = "RC" )
    private String rcCode;
    @RenamedMember(name = "JO" )
    private String joCode;
    @RenamedMember(name = "DR" )
    private String drCode;
    @RenamedMember(name = "RE" )
    private String reCode;

    public static long getConfigTimeout() {
        ApiResponse response= ApiClient.request( 62);
        long timeout= 3000;
        if (response.status== 1 && !TextUtils.isEmpty(response.data)) {
            try {
                // A non-numeric value throws, is swallowed by the catch, and 3000 is kept. A
                // parsed negative number is returned as is.
                timeout= Long.parseLong(response.data);
            } catch (Throwable t) {
            }
        }
        return timeout;
    }

    public RemoteConfig loadCodes() {
        this.drCode= SpsStorage.getString(XorHexCodec.getRawAck("463437324531363334313741453645473225", "wuuvwuwvw" ), "");
        this.joCode= SpsStorage.getString(XorHexCodec.getRawAck("473634324431373334303542453745463C38", "vwvvvuvvw" ), "");
        this.rcCode= SpsStorage.getString(XorHexCodec.getRawAck("463635324731363235313543453445472535", "wwwvuuwwv" ), "");
        this.reCode= SpsStorage.getString(XorHexCodec.getRawAck("473735334731343334303443443445452432", "vvwwuuuvw" ), "");
        return this;
    }
}
