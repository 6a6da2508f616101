package sdk.api;

/** Takes the SDK's tracking events: the event's header fields and its encoded body. */
public interface EventSink {

    void report(EventInfo eventInfo, byte[] message);

    /** The header fields of one event: which business and scene, the user, device, app and network. */
    class EventInfo {
        public Integer id;
        public Integer sceneId;
        public Long uid;
        public String clientIp;
        public String clientVersion;
        public String country;
        public String deviceId;
        public String deviceModel;
        public Integer os;
        public String osVersion;
        public Integer network;
        public String sdkVersion;
        public String ua;
        public String cpuModel;
        public Long timestamp;
        public String abTest;
        public Integer domainipUse;
        public String domainipNode;
        public Integer sdkType;
        public String traceId;
        public String channel;
        public Integer biz;
        public String appId;
    }
}
