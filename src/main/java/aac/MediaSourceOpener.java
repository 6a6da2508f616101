/*
 * Opens a TrackExtractor on a source unless ValueCache already holds -1 for that source and soft
 * flag; a missing entry still opens it.
 */
package aac;

import java.io.IOException;

import media.track.TrackExtractor;
import media.track.ValueCache;

public class MediaSourceOpener {

	public static TrackExtractor openSource(String source, boolean isSoft) {
		Integer trackIndex = ValueCache.get(source, isSoft);
		if (trackIndex != null && trackIndex == -1) {
			return null;
		}
		TrackExtractor extractor = new TrackExtractor(isSoft);
		try {
			extractor.setDataSource2(source);
			return extractor;
		} catch (IOException exception) {
			// Only IOException is handled: the extractor is released and null returned.
			exception.printStackTrace();
			extractor.release();
		}
		return null;
	}
}
