/*
 * Shows a searchable list of PFB items and hands the chosen name back to the calling screen as the
 * activity result. Every edit to the search text goes to PFBSearchViewModel. Its results,
 * load-more flag and loading state are observed and passed to PFBSearchAdapter and to a
 * LoadingDialog. ClickHandler is both the data-binding handler and the Subscriber given to the
 * adapter, so taps on a row, the load-more row or a toolbar action all end up in it.
 */
package com.dalveren.foody.driver.test.pfbsearch

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseActivity2
import app.common.LazyFactory
import app.compat.AopHelper
import app.databinding.PfbSearchBinding
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.widgets.LoadingDialog
import pfb.entity.PfbItemEntity
import pfb.search.Subscriber

class PFBSearchActivity : BaseActivity2() {
    private lateinit var binding: PfbSearchBinding

    private val viewModel: PFBSearchViewModel by viewModels()

    private val clickHandler = ClickHandler()
    private val adapter by LazyFactory.create { PFBSearchAdapter(clickHandler) }

    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the layout cannot be found, the error is logged and the activity finishes and returns
        // early, so nothing below runs against the uninitialized lateinit binding.
        val pfbSearchBinding = try {
            DataBindingUtil.setContentView<PfbSearchBinding>(
                this,
                R.layout.activity_pfb_search
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        pfbSearchBinding.lifecycleOwner = this
        pfbSearchBinding.searchHandler = clickHandler
        // Each text change sends the whole current text, not only the change, to the view model.
        pfbSearchBinding.textWatcher = TextViewBindingAdapter.AfterTextChanged { s -> viewModel.onQueryChanged(s.toString()) }
        binding = pfbSearchBinding
        adaptImmersion(binding.root.findViewById(R.id.toolbar), "Select PFB")

        initView()
        initData()
        initObserver()
    }

    private fun initObserver() {
        // A null result list is shown as an empty list.
        viewModel.resultsLive.observe(this) { data ->
            adapter.setItems(data.orEmpty())
        }
        viewModel.emptyFlag.observe(this) { showLoadMore ->
            adapter.setShowLoadMore(showLoadMore)
        }
        viewModel.loadingLive.observe(this) { loading ->
            loadingDialog = if (loading) {
                loadingDialog?.dismiss()
                LoadingDialog(context = this).apply {
                    show()
                }
            } else {
                loadingDialog?.dismiss()
                null
            }
        }
    }

    private fun initView() {
        binding.resultsList.run {
            adapter = this@PFBSearchActivity.adapter
            layoutManager = LinearLayoutManager(this@PFBSearchActivity, RecyclerView.VERTICAL, false)
        }
    }

    private fun initData() {
        viewModel.search() // Load initial data
    }

    // DataBinding click handler
    inner class ClickHandler: Subscriber {
        override fun onSubscribe(entity: PfbItemEntity?) {
            // A null entity is ignored and the screen stays open.
            entity ?: return
            val intent = Intent().apply {
                putExtra(PFB_NAME_KEY, entity.name)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        /**
         * Asks the view model for more results when a holder reports completion.
         */
        override fun onComplete() {
            viewModel.refresh()
        }

        /**
         * Returns the KEY_CLEAR_PFB sentinel in place of a real name, so the caller must compare
         * the extra against it to tell "clear" from a selection.
         */
        fun clearSelection() {
            val intent = Intent().apply {
                putExtra(PFB_NAME_KEY, KEY_CLEAR_PFB)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        fun onBack() {
            onBackPressed()
        }

        fun reload() {
            viewModel.search()
        }
    }

    companion object {
        /**
         * Extra key under which the selected name or the clear sentinel is returned.
         */
        const val PFB_NAME_KEY = "PFB_NAME"
        const val KEY_CLEAR_PFB = "KEY_CLEAR_PFB"
    }
}
