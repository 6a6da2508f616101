/*
 * Ties a BaseTarget to one view, exposed as the public view property.
 */
package imagetarget

import android.view.View

abstract class ViewTarget<out V : View, T>(
    val view: V
) : BaseTarget<T>()
