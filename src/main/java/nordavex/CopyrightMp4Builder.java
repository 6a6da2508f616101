package nordavex;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.CopyrightBox;
import com.coremedia.iso.boxes.UserDataBox;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;

/**
 * mp4parser's builder that writes the given text as the movie's copyright notice (udta/cprt).
 */
public class CopyrightMp4Builder extends DefaultMp4Builder {

    private final String copyright;

    public CopyrightMp4Builder(String copyright) {
        this.copyright = copyright;
    }

    @Override
    protected Box createUdta(Movie movie) {
        CopyrightBox cprt = new CopyrightBox();
        cprt.setLanguage("eng");
        cprt.setCopyright(copyright);
        UserDataBox udta = new UserDataBox();
        udta.addBox(cprt);
        return udta;
    }
}
