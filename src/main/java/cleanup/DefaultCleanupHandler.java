package cleanup;

/** The cleanup hook PublicResourceCache makes by default. */
public class DefaultCleanupHandler implements CleanupHandler {
}
