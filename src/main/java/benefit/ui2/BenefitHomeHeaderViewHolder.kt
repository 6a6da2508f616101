/*
 * Builds and drives the header row of the benefit home list from three LiveData streams of the
 * view model. The categories stream chooses between a single card and a horizontal banner list.
 * The saved count fills a text field. The benefitList stream builds the category list once. Clicks
 * on the banner and on the single card both go through trackBenefitClick, which opens the benefit
 * detail and logs the tap. Observers are registered in init against the context of the inflated
 * root, so nothing is observed unless that context is a LifecycleOwner.
 */
package benefit.ui2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.benefit.Benefit
import app.benefit.BenefitCategory
import app.benefit.format.BenefitRouter
import app.benefit.home.BenefitHomeViewModel
import app.databinding.BenefitHomeBinding
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import benefit.ui.BenefitCategoryAdapter
import benefit.ui.RecommendBenefitAdapter
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity.BenefitClickHandler
import com.dalveren.foody.driver.income.ui.AutoScrollLayoutManager
import com.dalveren.foody.driver.my.R
import com.bumptech.glide.RequestManager
import com.google.gson.JsonObject

private const val LOG_TAG = "BenefitHomeHeaderViewHolder"

class BenefitHomeHeaderViewHolder(
    private val binding: BenefitHomeBinding,
    private val requestManager: RequestManager,
    private val viewModel: BenefitHomeViewModel,
    private val handler: BenefitClickHandler
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Created on the first benefitList emission and kept afterwards; it stays null until then, so
     * selectedCategory is null before data arrives.
     */
    private var recommendAdapter: BenefitCategoryAdapter? = null
    /**
     * Built lazily by setupBannerList the first time two or more categories arrive, then reused
     * for every later emission.
     */
    private var bannerAdapter: RecommendBenefitAdapter? = null

    init {
        val context = binding.root.context

        // Observers are tied to the context's lifecycle; if the context is not a LifecycleOwner,
        // none of the streams is observed and the header stays as inflated.
        if (context is LifecycleOwner) {
            viewModel.categories.observe(context) {
                LoggerFacade.info(LOG_TAG) { "recommendBenefitList size ${it.size}" }
                // An empty list hides the whole recommended section and returns here, leaving the
                // single card and the banner list in whatever state they had.
                binding.clRecommendBenefit.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                if (it.isEmpty()) return@observe
                // Exactly one item is shown as a single card instead of a one-element banner, and
                // its click reports location 0.
                if (it.size == 1) {
                    binding.clSingleItem.visibility = View.VISIBLE
                    binding.rvBenefitBanner.visibility = View.GONE

                    val benefitItem = it.firstOrNull()
                    if (benefitItem != null) {
                        binding.textDate.text = benefitItem.benefitName
                        BenefitRouter.loadBenefitImage(
                            binding.ivSingleItem, requestManager, benefitItem.benefitImage
                        )
                        binding.clSingleItem.setOnClickListener {
                            trackBenefitClick(0, benefitItem)
                        }
                    }
                } else {
                    binding.clSingleItem.visibility = View.GONE
                    binding.rvBenefitBanner.visibility = View.VISIBLE

                    // Two or more items: the banner adapter is set up on first use and then
                    // receives the full list on each emission.
                    setupBannerList()
                    bannerAdapter?.setBenefits(it)
                }
            }

            viewModel.savedBenefitCount.observe(context) {
                LoggerFacade.debug(LOG_TAG) { "savedBenefitCount observe $it" }
                // A null count is shown as 0.
                binding.textAmount.text = it?.toString() ?: "0"
            }

            viewModel.benefitList.observe(context) {
                // Only the first emission builds the adapter, selecting position 0 when the list
                // is not empty; later emissions leave the existing adapter and its data in place.
                if (recommendAdapter == null) {
                    recommendAdapter = BenefitCategoryAdapter(it, handler::onCategoryClick).apply {
                        if (it.isNotEmpty()) setSelectedPosition(0)
                    }
                    binding.recyclerHistory.apply {
                        adapter = recommendAdapter
                        layoutManager =
                            AutoScrollLayoutManager(this.context, RecyclerView.HORIZONTAL, false)
                    }
                }
            }
        }
    }

    /**
     * The category currently selected in the adapter, or null before the first benefitList
     * emission.
     */
    val selectedCategory: BenefitCategory?
        get() {
            return recommendAdapter?.getSelectedItem()
        }

    private fun setupBannerList() {
        if (bannerAdapter == null) {
            bannerAdapter = RecommendBenefitAdapter(requestManager) { position, benefit ->
                trackBenefitClick(position, benefit)
            }
            // Image requests are paused while the banner list scrolls and resumed once it is idle
            binding.rvBenefitBanner.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        requestManager.resumeRequests()
                    } else {
                        requestManager.pauseRequests()
                    }
                }
            })
            binding.rvBenefitBanner.apply {
                adapter = bannerAdapter
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
        }
    }

    /**
     * Opens the benefit detail before logging. It then sends a click event with the benefit id and
     * a location, which is the banner position or 0 for the single card.
     */
    private fun trackBenefitClick(position: Int, benefit: Benefit) {
        BenefitRouter.openBenefitDetail(benefit)
        val params = JsonObject()
        params.addProperty("location", position)
        params.addProperty("benefit_id", benefit.benefitId)
        TrackerUtils.track(
            "foody_driver_benefits", "recommended", "recommended_card", "click", params
        )
    }

    companion object {

        fun create(
            parent: ViewGroup,
            requestManager: RequestManager,
            homeViewModel: BenefitHomeViewModel,
            homeHandler: BenefitClickHandler
        ): BenefitHomeHeaderViewHolder {
            // The binding is inflated against parent without attaching, because RecyclerView
            // attaches holder views itself. The view model and handler are bound to the layout
            // variables before the holder registers its observers.
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: BenefitHomeBinding =
                DataBindingUtil.inflate(layoutInflater, R.layout.item_benefit_home_header, parent, false)
            binding.setViewModel(homeViewModel)
            binding.setHandler(homeHandler)
            return BenefitHomeHeaderViewHolder(binding, requestManager, homeViewModel, homeHandler)
        }
    }
}
