package app.colorpicker

import android.app.Activity
import app.media.widget.DotIndicator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The text colour picker: its pages of swatches, and a tapped swatch reported with its own colour. */
@RunWith(RobolectricTestRunner::class)
class ColorPickerViewTest {

    @Test
    fun aTappedSwatchIsReportedWithItsColour() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // As an editor shows it: the picker with its page dots.
        val picker = ColorPickerView(activity).apply { setPagerIndicator(DotIndicator(activity)) }
        val swatches = picker.rows.flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as ColorItemView } }
        // Three pages of nine swatches, each drawn in a colour of its own.
        assertEquals(3, picker.pager.adapter!!.count)
        assertEquals(27, swatches.map { it.colorId }.distinct().size)
        assertTrue(swatches.all { it.colorImage.drawable != null })

        val picked = mutableListOf<Int>()
        picker.setColorPickerCallback { picked.add(it) }
        swatches[12].performClick()

        assertEquals(listOf(activity.resources.getColor(ColorPalette.colors[12], null)), picked)
        assertTrue(swatches[12].isSelected)
    }
}
