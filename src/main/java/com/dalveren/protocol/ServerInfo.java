package com.dalveren.protocol;

/**
 * One core-server address of the remote config's core_server_config.servers: the country it
 * serves and its host:port.
 */
public class ServerInfo {

    public String country;
    public String url;

    public ServerInfo() {
    }

    public ServerInfo(String country, String url) {
        this.country = country;
        this.url = url;
    }

    public String getURL() {
        return url == null ? "" : url;
    }
}
