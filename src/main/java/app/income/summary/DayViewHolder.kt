/*
 * Renders one day row and keeps it in step with the view model's selected day. bind stores the
 * row's day and renders it, and a click hands that stored day to the input handler. Every
 * selectedDay change reruns updateDayData. That method redraws this row's highlight from its own
 * stored day, but takes the fee figures from the emitted day and writes them into shared view
 * model fields, so every holder writes the same values.
 */
package app.income.summary

import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LayoutDayItemBinding
import app.income.data.IncomeExtensions
import app.income.data.IncomeSummaryViewModel
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity.InputHandler
import income.summary.DriverIncomeDayExt

class DayViewHolder(
    parent: ViewGroup,
    val dataBinding: LayoutDayItemBinding,
    val viewModel: IncomeSummaryViewModel,
    val input: InputHandler,
    private var dayData: DriverIncomeDayExt? = null
) : RecyclerView.ViewHolder(dataBinding.root), View.OnClickListener {
    private val observer = Observer(this::updateDayData)

    init {
        itemView.setOnClickListener(this)
        (parent.context as? LifecycleOwner)?.let {
            // Without a LifecycleOwner context the holder never observes the selection and only
            // changes on bind.
            viewModel.selectedDay.observe(it, observer)
        }
    }

    private fun updateDayData(
        day: DriverIncomeDayExt
    ) {
        dataBinding.item = DayViewDataBinding(
            with(IncomeExtensions) { viewModel.isSelectedDay(dayData) },
            dayData
        )
        // A parking amount above zero enables the fee detail.
        val parkingFee = day.parkingIncome?.toLongOrNull() ?: 0L
        viewModel.feeDetailEnabled
            .value = parkingFee > 0
        // Missing or non-numeric amounts count as zero: holiday "100", late-night null and
        // bad-weather "x" give an otherFee of 100.
        val holiday = day.holidayIncome?.toLongOrNull() ?: 0L
        val night = day.lateNightIncome?.toLongOrNull() ?: 0L
        val weather = day.badWeatherIncome?.toLongOrNull() ?: 0L
        // Holiday, late-night and bad-weather income are shown as one sum
        val otherFee = holiday + night + weather
        viewModel.hubFlag.value = otherFee > 0
        // Every holder observes the selection, and only the first to handle an emitted day tracks
        // it, so one selection change tracks once.
        if (lastTrackedDay !== day) {
            lastTrackedDay = day
            if (otherFee > 0) {
                viewModel.trackOtherFeeImpression()
            }
        }
        viewModel.amountText.value = otherFee.toString()
    }

    fun bind(dayData: DriverIncomeDayExt) {
        dataBinding.item = DayViewDataBinding(
            with(IncomeExtensions) { viewModel.isSelectedDay(dayData) },
            dayData
        )
        // Clicks and later selection changes use the day stored here.
        this.dayData = dayData
    }

    /**
     * Before the first bind dayData is null and a click does nothing.
     */
    override fun onClick(view: View?) = dayData?.run(input::onDaySelected)
        ?: Unit

    /**
     * Companion state is shared by every holder, so the identity check spans all rows.
     */
    private companion object {
        /** The last selected day handled by any holder. */
        var lastTrackedDay: DriverIncomeDayExt? = null
    }
}
