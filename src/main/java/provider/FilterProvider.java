package provider;

/**
 * The host's filter list source a media job may be given (SSZMediaJob.setFilterProvider); the SDK
 * asks it for nothing yet.
 */
public interface FilterProvider {
}
