/*
 * Read-only settings contract: a non-null host list, an enabled flag, a resolver listener, a
 * nested config and a timeout in milliseconds.
 */
package app.cronet;

import com.dalveren.cronet.service.listener.HostResolverListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CronetConfig2 {
    @NotNull
    List<String> getHosts();

    boolean isEnabled();

    HostResolverListener getResolverListener();

    CronetConfig getConfig();

    long getTimeoutMillis();

}
