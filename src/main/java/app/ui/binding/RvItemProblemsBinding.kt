package app.ui.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import app.problems.ProblemsViewModel
import monitor.core.RId
import monitor.core.RLayout

/**
 * The binding of one row of the APM problems list (rv_item_problems): the problem's type on its
 * colour, its title and a preview of its content.
 */
class RvItemProblemsBinding private constructor(root: View) : ViewDataBinding(null, root, 0) {

    val type: TextView = root.findViewById(RId.tv_problem_type)
    val title: TextView = root.findViewById(RId.tv_problem_title)
    val preview: TextView = root.findViewById(RId.tv_problem_preview)

    private var item: ProblemsViewModel.ProblemsItem? = null

    init {
        setRootTag(root)
    }

    fun setItem(item: ProblemsViewModel.ProblemsItem?) {
        this.item = item
        executeBindings()
    }

    override fun executeBindings() {
        val item = item ?: return
        type.text = item.type
        type.setBackgroundColor(item.blockColor)
        title.text = item.timeStr
        preview.text = item.preview
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun invalidateAll() {
        executeBindings()
    }

    override fun hasPendingBindings(): Boolean = false

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): RvItemProblemsBinding =
            RvItemProblemsBinding(inflater.inflate(RLayout.rv_item_problems, parent, attachToParent))
    }
}
