/*
 * Supplies the income summary's week list to a RecyclerView, reading rows straight from the view
 * model's weeks LiveData on every count and bind instead of keeping a copy. Each holder it creates
 * shares the same view model and input handler.
 */
package app.income.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LayoutWeekItemBinding
import app.income.data.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler
import com.dalveren.foody.driver.my.R

class WeekAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val input: InputHandler
) : RecyclerView.Adapter<WeekViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): WeekViewHolder {
        val layoutInflater = LayoutInflater.from(
            parent.context
        )
        val dataBinding = DataBindingUtil.inflate<LayoutWeekItemBinding>(
            layoutInflater,
            R.layout.layout_week_item,
            parent,
            false
        )
        return WeekViewHolder(parent, dataBinding, viewModel, input)
    }

    override fun onBindViewHolder(holder: WeekViewHolder, position: Int) {
        // A null list or a position past its end binds nothing, so the holder keeps its previous
        // row.
        viewModel.weeks.value?.getOrNull(position)?.let(holder::bind)
    }

    /**
     * A null weeks value counts as an empty list.
     */
    override fun getItemCount() = viewModel.weeks.value?.size
        ?: 0
}
