/*
 * Static lookup tables for page tracking, filled once when the class initializes. activityPages
 * maps activity simple names to page tags, and pageHostActivities lists activities whose
 * previous-page tag can come from a fragment. fragmentPages maps fragment names to page tags, and
 * MediaPageHelper reads it together with pageHostActivities.
 */
package app.media.tracking;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MediaPageRegistry {
    public static HashMap<String, String> activityPages = new HashMap<>();
    /**
     * Checked in getPrePageTagWithPreActivity to decide whether a sub page's fragment tag replaces
     * the previous activity's tag.
     */
    public static Set<String> pageHostActivities = new HashSet<>();
    public static Map<String, String> fragmentPages = new HashMap<>();

    static {
        activityPages.put("SSZMediaActivity", "video_create_page");
        activityPages.put("SSZMusicChooseActivity", "music_library_page");
        activityPages.put("SSZTransitionEffectsActivity", "media_effect_page");
        activityPages.put("SSZMediaEditActivity", "video_edit_page");
        activityPages.put("SSZMediaTrimmerActivity", "trimmer_edit_page");
        activityPages.put("SSZMagicEffectEditActivity", "magic_select_page");
        activityPages.put("SSZMediaTemplatePreviewActivity", "media_template_preview_page");
        activityPages.put("SSZMediaVoiceOverActivity", "voiceover_edit_page");
        activityPages.put("SSZMediaStickerDurationActivity", "duration_edit_page");
        activityPages.put("SSZNewMediaPreviewActivity", "media_preview_page");
        // The fullscreen preview shares "media_preview_page" with the preview activity above it.
        activityPages.put("SSZMediaTemplateFullscreenPreviewActivity", "media_preview_page");
        pageHostActivities.add("SSZMediaActivity");
        pageHostActivities.add("SSZMediaTemplateAlbumActivity");
        fragmentPages.put("SSZMediaTakeFragment", "video_create_page");
        fragmentPages.put("SSZNewMediaFragment", "video_library_page");
        fragmentPages.put("SSZMediaTemplateAlbumFragment", "template_library_page");
    }
}
