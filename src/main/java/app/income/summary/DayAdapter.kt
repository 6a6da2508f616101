/*
 * Supplies the income summary's day list to a RecyclerView, reading rows straight from the view
 * model's days LiveData on every count and bind instead of keeping a copy. Each holder it creates
 * shares the same view model and input handler.
 */
package app.income.summary

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LayoutDayItemBinding
import app.income.data.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler
import com.dalveren.foody.driver.my.R

class DayAdapter(
    private val viewModel: IncomeSummaryViewModel,
    private val input: InputHandler
) :
    RecyclerView.Adapter<DayViewHolder>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DayViewHolder {
        val dataBinding = DataBindingUtil.inflate<LayoutDayItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.layout_day_item,
            parent,
            false
        )
        return DayViewHolder(parent, dataBinding, viewModel, input)
    }

    /**
     * A null list or a position past its end binds nothing, so the holder keeps whatever row it
     * showed before.
     */
    override fun onBindViewHolder(
        holder: DayViewHolder,
        position: Int
    ) = viewModel.days
        .value?.getOrNull(position)
        ?.let(holder::bind) ?: Unit

    /**
     * A null days value counts as an empty list.
     */
    override fun getItemCount() = viewModel.days.value
        ?.size ?: 0


}
