/*
 * Shows a scrolling list of problem items whose contents a subclass supplies. On create, the
 * activity sets up a RecyclerView and an adapter that reads the view model's shared items list. It
 * then asks the subclass to fill a fresh list on the IO dispatcher. Back on the main dispatcher,
 * it appends that list to the view model and tells the adapter to redraw. Each row is data-bound
 * to one item, and a tap passes that item to the subclass's click callback.
 */
package app.problems

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.thread.DispatcherHolder
import app.ui.binding.RvItemProblemsBinding
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import monitor.core.RId
import monitor.core.RLayout

abstract class ProblemsActivity : AppCompatActivity() {

    /**
     * Shared by reference with the adapter, which reads its items list for both count and binding.
     */
    private val viewModel by viewModels<ProblemsViewModel>()

    abstract val onItemClick: (ProblemsViewModel.ProblemsItem) -> Unit

    /**
     * Called off the main thread; implementations should only append to the given list and not
     * touch views.
     */
    abstract suspend fun handleDataList(dataList: ArrayList<ProblemsViewModel.ProblemsItem>)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(RLayout.activity_problems)
        initList()
    }

    fun initList() {
        val recyclerView: RecyclerView = findViewById(RId.rv_problems)
        recyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = ProblemsAdapter(this, viewModel, onItemClick)
        findViewById<RecyclerView>(RId.rv_problems).adapter = adapter
        // let the subclass fill the list in the background
        lifecycleScope.launch(DispatcherHolder.getIoDispatcher()) {
            // The subclass fills a separate list here; it is moved into the view model's list on
            // the main thread, where the adapter reads it.
            val list = ArrayList<ProblemsViewModel.ProblemsItem>()
            // Runs on the IO dispatcher, so slow loading here does not block the UI.
            handleDataList(list)
            //notify changed
            lifecycleScope.launch(DispatcherHolder.getMainDispatcher()) {
                // Appending on the main thread keeps the list from changing while the adapter
                // reads it during layout.
                viewModel.items.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
    }

    open class BindingViewHolder<out T : ViewDataBinding> : RecyclerView.ViewHolder {
        val binding: T

        /**
         * Attaches to a view that was already inflated with a binding; the unchecked cast trusts
         * the caller to pass a view of layout type T.
         */
        constructor(itemView: View) : super(itemView) {
            @Suppress("UNCHECKED_CAST")
            binding = DataBindingUtil.bind<ViewDataBinding>(itemView) as T
        }
    }

    /**
     * Only the root view is passed on; the base constructor gets the same binding back from that
     * view.
     */
    class ProblemsViewHolder(binding: RvItemProblemsBinding) : BindingViewHolder<RvItemProblemsBinding>(binding.root) {
        fun bind(item: ProblemsViewModel.ProblemsItem) = binding.setItem(item)
    }

    class ProblemsAdapter(private val activity: Activity,
                          private val viewModel: ProblemsViewModel,
                          val onItemClick: (ProblemsViewModel.ProblemsItem) -> Unit)
        : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Holders of any other type are left unbound.
            if (holder is ProblemsViewHolder) {
                val item = viewModel.items[position]
                holder.bind(item)
                // Setting the listener on each bind makes a recycled row report its current item,
                // not an earlier one.
                holder.itemView.setOnClickListener { onItemClick(item) }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                ProblemsViewHolder(RvItemProblemsBinding.inflate(LayoutInflater.from(activity), parent, false))

        override fun getItemCount(): Int = viewModel.items.size

    }


}
