/*
 * Defines how a custom video cover config is looked up by job id.
 */
package app.cover;

import com.dalveren.sz.sysalia.cover.SSZMECustomVideoCoverConfig;

public interface ConfigProvider {
    SSZMECustomVideoCoverConfig getCoverConfig(String jobId);
}
