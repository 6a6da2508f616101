/*
 * Holds the ordered list of 27 palette color resource ids. ColorPickerView cuts this list into
 * rows of ColorRow.COLOR_ITEM_COUNT entries, so with 9 per row it makes three full pages, and an
 * entry's index fixes its page (index / 9, e.g. index 11 is page 1). The entries are resource ids,
 * and they are resolved to color ints before drawing or comparing.
 */
package app.colorpicker;

import app.ids.ColorRes2;

public class ColorPalette {

    public static final int[] colors = new int[] {
            ColorRes2.paletteColor1,
            ColorRes2.paletteColor2,
            ColorRes2.paletteColor3,
            ColorRes2.paletteColor4,
            ColorRes2.paletteColor5,
            ColorRes2.paletteColor6,
            ColorRes2.paletteColor7,
            ColorRes2.paletteColor8,
            ColorRes2.paletteColor9,
            ColorRes2.paletteColor10,
            ColorRes2.paletteColor11,
            ColorRes2.paletteColor12,
            ColorRes2.paletteColor13,
            ColorRes2.paletteColor14,
            ColorRes2.paletteColor15,
            ColorRes2.paletteColor16,
            ColorRes2.paletteColor17,
            ColorRes2.paletteColor18,
            ColorRes2.paletteColor19,
            ColorRes2.paletteColor20,
            ColorRes2.paletteColor21,
            ColorRes2.paletteColor22,
            ColorRes2.paletteColor23,
            ColorRes2.paletteColor24,
            ColorRes2.paletteColor25,
            ColorRes2.paletteColor26,
            ColorRes2.paletteColor27,
    };

}
