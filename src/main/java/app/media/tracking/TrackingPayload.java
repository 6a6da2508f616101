/*
 * Declares no members; ProgressStats.getPayload is typed to return it.
 */
package app.media.tracking;

public class TrackingPayload {
}
