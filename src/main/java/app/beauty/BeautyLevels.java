/*
 * Reads and writes per-type beauty levels in integer preferences under three key families,
 * default, mmc and st, each with the type number appended, so type 3 in the st family is stored as
 * video_beauty_levelbeauty_st3. A read with no stored value falls back to a built-in default for
 * that family and type, and the setters overwrite the stored value.
 */
package app.beauty;

import app.context.ContextHolder;

import app.files.MagicPrefs;

public class BeautyLevels {
    public static int getDefaultLevel(int type) {
        // The fallback for this family is 50 for every type, since zero is passed as false.
        return MagicPrefs.getInt(ContextHolder.getContext(), "video_beauty_levelbeauty_default" + type, BeautyLevels.getDefaultFallback(type, false));
    }

    /**
     * The type is not used: the result is 50, or 0 when zero is true.
     */
    public static int getDefaultFallback(int type, boolean zero) {
        return zero ? 0 : 50;
    }

    /**
     * Type 1 gives 60, types 2 and 7 keep 40, type 3 gives 50, types 4, 5 and 8 give 20, type 6
     * gives 10, type 9 gives -20, type 10 gives -30, and any other type gives 0.
     */
    public static int getMmcDefault(int type) {
        int level = 40;
        switch(type) {
            case 1: {
                level = 60;
                break;
            }
            case 2: 
            case 7: {
                break;
            }
            case 3: {
                level = 50;
                break;
            }
            case 4: 
            case 5: 
            case 8: {
                level = 20;
                break;
            }
            case 6: {
                level = 10;
                break;
            }
            case 9: {
                level = -20;
                break;
            }
            case 10: {
                level = -30;
                break;
            }
            default: {
                level = 0;
            }
        }

        return level;
    }

    public static int getMmcLevel(int type) {
        return MagicPrefs.getInt(ContextHolder.getContext(), "video_beauty_levelbeauty_mmc" + type, BeautyLevels.getMmcDefault(type));
    }

    /**
     * Types 1 to 5 map to 50, 40, 30, 20 and 20; any other type gives 0.
     */
    public static int getStDefault(int type) {
        int level = type != 1 ? type != 2 ? type != 3 ? type != 4 ? type != 5 ? 0 : 20 : 20 : 30 : 40 : 50;
        return level;
    }

    public static int getStLevel(int type) {
        return MagicPrefs.getInt(ContextHolder.getContext(), "video_beauty_levelbeauty_st" + type, BeautyLevels.getStDefault(type));
    }

    public static void setDefaultLevel(int type, int level) {
        MagicPrefs.putInt(ContextHolder.getContext(), "video_beauty_levelbeauty_default" + type, level);
    }

    public static void setMmcLevel(int type, int level) {
        MagicPrefs.putInt(ContextHolder.getContext(), "video_beauty_levelbeauty_mmc" + type, level);
    }

    public static void setStLevel(int type, int level) {
        MagicPrefs.putInt(ContextHolder.getContext(), "video_beauty_levelbeauty_st" + type, level);
    }

    /**
     * The built-in default of the five basic levels (1 smooth .. 5 contrast), the score a job
     * report compares against to tell whether the user edited them: the same as getStDefault.
     */
    public static int getDefaultScore(int type) {
        return getStDefault(type);
    }

    /** The built-in MMC default per type, under the name the job reports use. */
    public static int getMmcDefaultScore(int type) {
        return getMmcDefault(type);
    }
}
