package cleanup;

/**
 * The public resource cache's hook for cleaning dirty (half-written) resources. The cache only
 * makes one (PublicResourceCache.initDirtyManager); nothing calls into it.
 */
public interface CleanupHandler {
}
