package app.container;

import com.google.android.exoplayer2.extractor.DefaultExtractorInput;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;

import android.net.Uri;

import java.io.File;

import extractor.Sniffer;
import media.sniff.FlvSniffer;
import media.sniff.MatroskaSniffer;
import media.sniff.Mp4Sniffer;
import media.sniff.RmSniffer;
import media.sniff.WavSniffer;

/**
 * Tells a media file's container from its first bytes, with the media.sniff sniffers: 0 MP4/MOV,
 * 1 FLV, 2 Matroska/WebM, 3 RealMedia, 4 WAV, -1 none of these or unreadable.
 */
public final class ContainerDetector {

    private ContainerDetector() {
    }

    public static int getContainerType(String path) {
        Sniffer[] sniffers = {new Mp4Sniffer(), new FlvSniffer(), new MatroskaSniffer(),
                new RmSniffer(), new WavSniffer()};
        for (int type = 0; type < sniffers.length; type++) {
            if (sniff(path, sniffers[type])) {
                return type;
            }
        }
        return -1;
    }

    private static boolean sniff(String path, Sniffer sniffer) {
        FileDataSource source = new FileDataSource();
        try {
            long length = source.open(new DataSpec(Uri.fromFile(new File(path))));
            ExtractorInput input = new DefaultExtractorInput(source, 0, length);
            return sniffer.sniff(input);
        } catch (Exception e) {
            return false;
        } finally {
            try {
                source.close();
            } catch (Exception ignored) {
            }
        }
    }
}
