/*
 * Joins several MP4 files with mp4parser. Each input is parsed into a Movie, and all sound tracks
 * and all video tracks are appended into one track each, in input order, then written to output.
 * Inputs that fail to parse are printed and skipped. Every opened data source is closed in the
 * finally block.
 */
package recording;

import android.content.Context;

import app.files.FileUtils;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoConcatenator {
	public static boolean concatenate(Context context, List<String> videoPaths, String output) throws IOException {
		List<Movie> movies = new ArrayList();
		List<FileDataSourceImpl> sources = new ArrayList<FileDataSourceImpl>();
		boolean ret = false;
		for (String videoPath: videoPaths) {
			try {
				FileDataSourceImpl source = new FileDataSourceImpl(videoPath);
				sources.add(source);
				movies.add(MovieCreator.build(source));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			// Returns false when no input parsed; the finally block still closes the sources.
			if (movies.size() == 0) {
				return false;
			}

			List<Track> videoTracks = new LinkedList<Track>();
			List<Track> audioTracks = new LinkedList<Track>();
			for (Movie m: movies) {
				for (Track t: m.getTracks()) {
					if ("soun".equals(t.getHandler())) {
						audioTracks.add(t);
					}
					if ("vide".equals(t.getHandler())) {
						videoTracks.add(t);
					}
				}
			}

			// E.g. two clips, each with one sound and one video track, give one sound track
			// holding the first clip's samples then the second's, and likewise for video.
			Movie result = new Movie();
			if (audioTracks.size() > 0) {
				result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
			}

			if (videoTracks.size() > 0) {
				result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
			}

			Container out = new DefaultMp4Builder().build(result);

			FileChannel fc = null;
			try {
				fc = new RandomAccessFile(output, "rw").getChannel();
				out.writeContainer(fc);
				ret = true;
			} catch (Exception e) {
				ret = false;
				e.printStackTrace();
			} finally {
				if (fc != null) {
					fc.close();
				}
			}
			return ret;
		} finally {
			for (FileDataSourceImpl source: sources) {
				FileUtils.closeQuietly(source);
			}
		}
	}
}
