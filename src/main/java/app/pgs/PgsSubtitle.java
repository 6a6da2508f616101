/*
 * Holds one fixed list of cues with a single event at time 0. getCues returns the same list for
 * any time, and -1 is returned as the next event index.
 */
package app.pgs;

import java.util.List;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

public final class PgsSubtitle implements Subtitle {

      public final List<Cue> cues;

      public PgsSubtitle(List<Cue> cues) {
            this.cues = cues;
      }

      @Override
      public int getNextEventTimeIndex(long timeUs) {
            return -1;
      }

      @Override
      public List<Cue> getCues(long timeUs) {
            return cues;
      }

      @Override
      public long getEventTime(int index) {
            return 0;
      }

      @Override
      public int getEventTimeCount() {
            return 1;
      }

}
