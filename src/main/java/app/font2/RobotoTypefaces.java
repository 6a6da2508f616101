/*
 * Turns a font style index into a Typeface for text views; indexes outside 1 to 6 use the regular
 * style. applyTypeface reads the index from the view's attributes, and getCachedTypeface serves it
 * from a static cache keyed by that index. On a cache miss, loadTypeface loads the matching Roboto
 * file from the app's files directory. When that file is absent, it uses a platform typeface from
 * getFallbackTypeface instead. The chosen typeface is set on the view together with anti-alias and
 * subpixel paint flags.
 */
package app.font2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import styles.AttributeIds;

public final class RobotoTypefaces {

    /**
     * Keyed by style index and never cleared, so a typeface loaded once stays for the life of the
     * process, even if the font file appears later. This includes a fallback chosen while the file
     * was absent. SparseArray has no locking of its own.
     */
    public static final SparseArray<Typeface> typefaceCache = new SparseArray<>(5);

    // Used when the downloaded font file for the style is not present
    public static Typeface getFallbackTypeface(int fontStyle) {
        // On API 28 and later, weighted and italic variants come from Typeface.create(family,
        // weight, italic) on the default family. Older versions use the nearest style flag or
        // plain DEFAULT. Unknown styles get DEFAULT.
        switch (fontStyle) {
            case 0:
                return Typeface.DEFAULT;

            case 1:
                return Build.VERSION.SDK_INT >= 28 ?
                        Typeface.create(Typeface.DEFAULT, 1, false) :
                        Typeface.DEFAULT;

            case 2:
                return Typeface.defaultFromStyle(Typeface.ITALIC);

            case 3:
                return Build.VERSION.SDK_INT >= 28 ?
                        Typeface.create(Typeface.DEFAULT, 800, false) :
                        Typeface.DEFAULT;

            case 4:
                return Build.VERSION.SDK_INT >= 28 ?
                        Typeface.create(Typeface.DEFAULT, 800, true) :
                        Typeface.defaultFromStyle(Typeface.ITALIC);

            case 5:
                return Build.VERSION.SDK_INT >= 28 ?
                        Typeface.create(Typeface.DEFAULT, 900, false) :
                        Typeface.defaultFromStyle(Typeface.BOLD);

            case 6:
                return Build.VERSION.SDK_INT >= 28 ?
                        Typeface.create(Typeface.DEFAULT, 900, true) :
                        Typeface.defaultFromStyle(Typeface.BOLD_ITALIC);

            default:
                return Typeface.DEFAULT;
        }
    }

    /**
     * Maps the style to a file name, with style 0 and any unknown value keeping the regular file.
     * For example, style 5 resolves to <filesDir>/sz_live_roboto/fonts/SZ-Roboto-Bold.ttf. Any
     * error while building the path or parsing the file is caught and yields Typeface.DEFAULT, not
     * the style's fallback.
     */
    @NonNull
    public static Typeface loadTypeface(@NonNull Context context, int fontStyle) {
        String fileName = "fonts/SZ-Roboto-Regular.ttf";

        try {
            switch (fontStyle) {
                case 1:
                    fileName = "fonts/SZ-Roboto-Light.ttf";
                    break;

                case 2:
                    fileName = "fonts/SZ-Roboto-Italic.ttf";
                    break;

                case 3:
                    fileName = "fonts/SZ-Roboto-Medium.ttf";
                    break;

                case 4:
                    fileName = "fonts/SZ-Roboto-MediumItalic.ttf";
                    break;

                case 5:
                    fileName = "fonts/SZ-Roboto-Bold.ttf";
                    break;

                case 6:
                    fileName = "fonts/SZ-Roboto-BoldItalic.ttf";
                    break;

                default:
                    // Use default regular font
                    break;
            }

            String fontDirectory = getFontDirectory(context);
            File fontFile = new File(fontDirectory, fileName);

            // Only an existing regular file is loaded; a missing file, or a directory at that
            // path, gets the per-style fallback instead.
            if (fontFile.exists() && fontFile.isFile()) {
                return Typeface.createFromFile(new File(fontDirectory, fileName));
            } else {
                return getFallbackTypeface(fontStyle);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            return Typeface.DEFAULT;
        }
    }

    /**
     * Fills the cache lazily: the first call for a style loads it, and later calls return the same
     * instance.
     */
    @NonNull
    public static Typeface getCachedTypeface(@NonNull Context context, int fontStyle) {
        Typeface typeface = typefaceCache.get(fontStyle);
        if (typeface == null) {
            typeface = loadTypeface(context, fontStyle);
            typefaceCache.put(fontStyle, typeface);
        }
        return typeface;
    }

    @NonNull
    public static Typeface getTypefaceFromAttributes(@NonNull Context context, @NonNull TypedArray typedArray) {
        // Without the style attribute the view gets style 0, the regular font; with it, the stored
        // integer is used directly as the style index.
        if (typedArray.hasValue(AttributeIds.fontAttrsStyle)) {
            int index = typedArray.getInt(AttributeIds.fontAttrsStyle, 0);
            return getCachedTypeface(context, index);
        } else {
            return getCachedTypeface(context, 0);
        }
    }

    public static void applyTypeface(@NonNull TextView textView, @NonNull Context context, @Nullable AttributeSet attrs) {
        Typeface typeface;

        if (attrs != null) {
            // The TypedArray is recycled in finally so it goes back to the pool even if the lookup
            // throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AttributeIds.fontAttrs);
            try {
                typeface = getTypefaceFromAttributes(context, typedArray);
            } finally {
                typedArray.recycle();
            }
        } else {
            // With no attributes, as for a view built in code, the regular style is used.
            typeface = getCachedTypeface(context, 0);
        }

        setTypefaceWithFlags(textView, typeface);
    }

    public static void setTypefaceWithFlags(@NonNull TextView textView, @NonNull Typeface typeface) {
        // Keeps the existing paint flags and ORs in anti-aliasing and subpixel positioning before
        // setting the typeface.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textView.setTypeface(typeface);
    }

    /**
     * loadTypeface appends the relative fonts/ path to this, so font files are looked up under
     * <filesDir>/sz_live_roboto/fonts/.
     */
    public static String getFontDirectory(@NonNull Context context) {
        return context.getFilesDir().getPath() + "/sz_live_roboto";
    }
}
