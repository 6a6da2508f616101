/*
 * Renders one week row and keeps its highlight in step with the view model's selected week. bind
 * stores the row's week and renders it, and a click hands that stored week to the input handler.
 * Each selectedWeek change, observed with the hosting context as lifecycle owner, redraws the row
 * from its stored week.
 */
package app.income.summary

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LayoutWeekItemBinding
import app.income.data.IncomeExtensions
import app.income.data.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler
import income.summary.WeekDataExt

class WeekViewHolder(
    parent: ViewGroup,
    val dataBinding: LayoutWeekItemBinding,
    val viewModel: IncomeSummaryViewModel,
    val input: InputHandler,
    private var weekData: WeekDataExt? = null
) : RecyclerView.ViewHolder(dataBinding.root), View.OnClickListener {
    private val observer = Observer(this::updateWeekData)

    init {
        itemView.setOnClickListener(this)
        (parent.context as? LifecycleOwner)?.let {
            viewModel.selectedWeek.observe(
            it,
            observer
        ) }
    }


    /**
     * The emitted week is not used: only this row's stored week is checked against the selection
     * again.
     */
    private fun updateWeekData(week: WeekDataExt) {
        dataBinding.item = WeekViewDataBinding(
            with(IncomeExtensions) { viewModel.isSelectedWeek(weekData) },
            weekData
        )
    }

    fun bind(weekData: WeekDataExt) {
        dataBinding.item = WeekViewDataBinding(
            with(IncomeExtensions) { viewModel.isSelectedWeek(weekData) },
            weekData
        )
        this.weekData = weekData
    }

    /**
     * Before the first bind weekData is null and a click does nothing.
     */
    override fun onClick(view: View?) = weekData?.run(input::onWeekSelected)
        ?: Unit
}
