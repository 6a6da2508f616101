/*
 * Keeps cover configs in an in-memory map keyed by job id and serves lookups from it, logging each
 * lookup with its result.
 */
package app.cover;

import com.dalveren.sz.sysalia.cover.SSZMECustomVideoCoverConfig;

import app.log3.MediaLog;

import java.util.HashMap;
import java.util.Map;

public class CoverConfigStore implements ConfigProvider {
    /**
     * Public and mutable, so callers fill it directly; a job id missing from it makes the lookup
     * return null.
     */
    public final Map<String, SSZMECustomVideoCoverConfig> configsByJobId = new HashMap<>();

    public CoverConfigStore() {
    }

    @Override
    public SSZMECustomVideoCoverConfig getCoverConfig(String jobId) {
        SSZMECustomVideoCoverConfig result = this.configsByJobId.get(jobId);
        MediaLog.logInfo("SSZMediaManager", "getChooserCoverConfig : jobId = " + jobId + " ; result = " + result);
        return result;
    }
}
