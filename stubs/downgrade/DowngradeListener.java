package downgrade;

/** Stand-in part of the HTTP-DNS SDK (see com.dalveren.httpdns.HttpDNS): told when the SDK stops answering from HTTP-DNS. */
public interface DowngradeListener {
    void onDowngrade(String reason);

    void onFreqLimit();
}
