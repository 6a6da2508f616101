/*
 * Builds the pieces of a beauty-effect feature through static helpers that keep no state between
 * calls. createEffects returns ten effect items, all wired to one playback listener.
 * createDefaultEffects returns a single named counter with count 1, which createView turns into a
 * BeautyPanel bound to a beauty view. toEffectType and toEffectName turn the same integer codes 1
 * through 10 into a drawable id and a string label, so the two switches must change together.
 */
package app.beauty2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.beauty.item.BeautyItem;
import app.beauty.item.BlushBeauty;
import app.beauty.item.ContourBeauty;
import app.beauty.item.EyeBeauty;
import app.beauty.item.FilterBeauty;
import app.beauty.item.LipBeauty;
import app.beauty.item.SharpenBeauty;
import app.beauty.item.SlimBeauty;
import app.beauty.item.SmoothBeauty;
import app.beauty.item.TanBeauty;
import app.beauty.item.WhitenBeauty;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.playback.ui.PlaybackControl;
import app.playback.ui.MmcViewHost;
import beauty.ui.BeautyPanel;
import beauty.ui.MmcBeautyView;
import model.tag.NamedCounter;
import util.ResourceUtils;

public class BeautyFactory {

    /**
     * Callers see the order of the add calls below, not the order of construction: filter,
     * sharpen, blush, whiten, smooth, lip, eye, contour, slim, tan.
     */
    public static List<BeautyItem> createEffects(final PlaybackControl listener) {
        // Capacity 10 matches the ten items added below; adding more only grows the list.
        final List<BeautyItem> items = new ArrayList<>(10);

        final FilterBeauty filterBeauty = new FilterBeauty();
        final SharpenBeauty sharpenBeauty = new SharpenBeauty();
        final SmoothBeauty smoothBeauty = new SmoothBeauty();

        final BlushBeauty blushBeauty = new BlushBeauty();
        final WhitenBeauty whitenBeauty = new WhitenBeauty();
        final LipBeauty lipBeauty = new LipBeauty();
        final EyeBeauty eyeBeauty = new EyeBeauty();
        final ContourBeauty contourBeauty = new ContourBeauty();
        final SlimBeauty slimBeauty = new SlimBeauty();
        final TanBeauty tanBeauty = new TanBeauty();

        items.add(filterBeauty);
        items.add(sharpenBeauty);
        items.add(blushBeauty);

        items.add(whitenBeauty);
        items.add(smoothBeauty);

        items.add(lipBeauty);
        items.add(eyeBeauty);
        items.add(contourBeauty);
        items.add(slimBeauty);
        items.add(tanBeauty);

        // Every item gets the same listener instance, so all effects report to one playback
        // control; whatever is passed in, null included, goes to each item unchanged.
        for (final BeautyItem item : items) {
            item.setListener(listener);
        }

        return items;
    }

    public static MmcViewHost createView(Context context, NamedCounter effect, MmcBeautyView beauty) {
        // Only count 1 yields a view; count 0 and any other count return null, so callers must
        // handle a missing panel. The default entry from createDefaultEffects has count 1 and so
        // gets a BeautyPanel.
        switch (effect.getCount()) {
            case 1:
                BeautyPanel beautyPanel = new BeautyPanel(context);
                // The panel's callback is a listener built around the beauty view passed in, which
                // ties panel actions to that view.
                beautyPanel.setMmcViewCallback(new MmcBeautyView.BeautyActionListener(beauty));
                return beautyPanel;
            case 0:
                return null;

        }

        return null;
    }

    public static List<NamedCounter> createDefaultEffects() {
        List<NamedCounter> list = new ArrayList<>();
        NamedCounter namedCounter = new NamedCounter();
        namedCounter.setName("beauty");
        // Count 1 is the value createView maps to a BeautyPanel, so this default entry always
        // produces a view there.
        namedCounter.setCount(1);
        list.add(namedCounter);

        return list;

    }

    public static int toEffectType(int effectType) {
        // Codes share toEffectName's numbering. For example, 3 gives the smooth drawable here and
        // the smooth label there.
        switch (effectType) {
            case 1:
                return DrawableRes2.background;
            case 2:
                return DrawableRes2.filter;
            case 3:
                return DrawableRes2.smooth;
            case 4:
                return DrawableRes2.sharpen;
            case 5:
                return DrawableRes2.slim;
            case 6:
                return DrawableRes2.makeup;
            case 7:
                return DrawableRes2.lipstick;
            case 8:
                return DrawableRes2.eyeshadow;
            case 9:
                return DrawableRes2.blush;
            case 10:
                return DrawableRes2.whiten;
            // Any other code, including 0 and negatives, gives -1, so callers must test for -1
            // before using the result as a resource id.
            default:
                return -1;

        }
    }


    public static String toEffectName(int effectType) {
        // The string resource is looked up again on every call; nothing is cached here.
        switch (effectType) {
            case 1:
                return ResourceUtils.getString(StringRes2.background);
            case 2:
                return ResourceUtils.getString(StringRes2.filter);
            case 3:
                return ResourceUtils.getString(StringRes2.smooth);
            case 4:
                return ResourceUtils.getString(StringRes2.sharpen);
            case 5:
                return ResourceUtils.getString(StringRes2.slim);
            case 6:
                return ResourceUtils.getString(StringRes2.makeup);
            case 7:
                return ResourceUtils.getString(StringRes2.lipstick);
            case 8:
                return ResourceUtils.getString(StringRes2.eyeshadow);
            case 9:
                return ResourceUtils.getString(StringRes2.blush);
            case 10:
                return ResourceUtils.getString(StringRes2.whiten);
            // Unknown codes give an empty string rather than null, so the result can be shown or
            // joined without a null check.
            default:
                return "";

        }
    }
}
