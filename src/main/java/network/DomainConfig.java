package network;

/** The live chat's polling domain, shared by every chat client built after it is set. */
public final class DomainConfig {

    private static volatile String domain = "";

    private DomainConfig() {}

    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String value) {
        domain = value == null ? "" : value;
    }
}
