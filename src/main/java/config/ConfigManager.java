package config;

/**
 * The monitor's sampling settings, read by FpsTask and StorageTask.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private volatile Config config = new Config();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public static class Config {
        // FPS: samples once a second for sampleCount runs, then waits intervalMs.
        public int sampleCount = 10;
        public long intervalMs = 60000L;
        public StorageConfig storageConfig = new StorageConfig();
    }

    public static class StorageConfig {
        // Free space (root + external) below this many MB is recorded as a low-space event.
        public long lowSpaceMb = 500;
    }
}
