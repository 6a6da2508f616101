/*
 * Loads font files from the app's assets folder and returns Typeface objects styled for a
 * requested family and style string. It keeps two HashMap caches so repeated requests neither
 * reload a file nor restyle a typeface. getTypeface is the entry point: it checks the styled
 * cache, and on a miss loadAssetTypeface reads fonts/<family><extension> (cached by family name)
 * and applyStyle derives a bold or italic variant. The AssetManager comes from the host View's
 * context in the constructor; if the callback is not a View, assets stays null.
 */
package app.font3;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.FontAssetDelegate;
import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.model.MutablePair;

public class TypefaceLoader {
    public final AssetManager assets;
    /**
     * One pair instance reused for every lookup in getTypeface, set to (family, style) before each
     * map query.
     */
    public final MutablePair<String> familyKey = new MutablePair<>();
    /**
     * Styled typefaces keyed by the family and style pair, filled by getTypeface.
     */
    public final Map<MutablePair<String>, Typeface> styledTypefaces = new HashMap<>();
    // hold typeface for avoid repeat loading
    public final Map<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Appended to the family name to form the asset file name; changing it affects only families
     * not already in typefaceCache.
     */
    public String extension = ".ttf";

    public TypefaceLoader(Drawable.Callback drawable, @Nullable FontAssetDelegate delegate) {
        // Only a View can supply a Context, so any other callback leaves assets null and only logs
        // a warning.
        if (!(drawable instanceof View)) {
            Logger.warning(
                    "LottieDrawable must be inside of a view for images to work.");
            assets = null;
            return;
        }
        assets = ((View) drawable).getContext().getAssets();
    }

    public final Typeface loadAssetTypeface(String assetName) {
        Typeface createType = typefaceCache.get(assetName);
        if (createType != null) {
            return createType;
        }

        // Example: assetName "Roboto" with the default extension resolves to fonts/Roboto.ttf.
        String assetPath = "fonts/" + assetName + extension;
        createType = Typeface.createFromAsset(assets, assetPath);
        typefaceCache.put(assetName, createType);
        return createType;
    }

    public Typeface getTypeface(String fontFamily, String style) {
        familyKey.set(fontFamily, style);
        Typeface typeface = styledTypefaces.get(familyKey);
        if (typeface != null) {
            return typeface;
        }

        // On a miss the base typeface is loaded by family name alone, so all styles of one family
        // share one file and differ only through applyStyle.
        Typeface typefaceResult = loadAssetTypeface(fontFamily);
        typefaceResult = applyStyle(typefaceResult, style);
        styledTypefaces.put(familyKey, typefaceResult);
        return typefaceResult;
    }

    /**
     * Matches the case-sensitive substrings "Bold" and "Italic" anywhere in style: "Bold Italic"
     * gives BOLD_ITALIC, "SemiBold" gives BOLD, and "bold" matches nothing and stays NORMAL.
     */
    public final Typeface applyStyle(Typeface typeface, String style) {
        int typefaceStyle = Typeface.NORMAL;
        boolean isItalic = style.contains("Italic");
        boolean isBold = style.contains("Bold");
        if (isItalic && isBold) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        } else if (isItalic) {
            typefaceStyle = Typeface.ITALIC;
        } else if (isBold) {
            typefaceStyle = Typeface.BOLD;
        }
        // When the loaded file already carries the wanted style, the same instance is returned
        // instead of a derived one.
        if (typeface.getStyle() == typefaceStyle) {
            return typeface;
        }
        return Typeface.create(typeface, typefaceStyle);
    }

    public void setDelegate(@Nullable FontAssetDelegate delegate) {}
}
