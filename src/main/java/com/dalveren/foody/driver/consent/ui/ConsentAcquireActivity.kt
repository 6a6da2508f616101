/*
 * Walks the user through the consent screens named by consent ids in the launching intent, one
 * fragment per distinct screen, and finishes with RESULT_OK after the last one. onCreate builds a
 * FIFO queue with getNeedShowFragmentBundles and calls showNext. Each later showNext, the
 * NextStepListener callback, pops the current fragment and shows the next queued one. Back presses
 * are ignored, so the activity leaves only by emptying the queue or by failing to inflate its
 * layout.
 */
package com.dalveren.foody.driver.consent.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import app.base2.BaseActivity2
import app.playback.NextStepListener
import app.compat.AopHelper
import app.databinding.FrameBaseBinding
import app.log.LoggerFacade
import app.consent.web.BaseToolbarFragment
import consent2.DataSharingFragment
import consent2.PrivacyPolicyFragment
import consent2.TermOfServiceConsent
import fragment.nav.FragmentNavigator
import java.util.LinkedList
import java.util.Queue

@Route(path = "/driver/consent_acquire")
class ConsentAcquireActivity : BaseActivity2(), NextStepListener {

    companion object {
        private const val TAG = "ConsentAcquireActivity"
        /**
         * The extra holds a string array list whose entries are matched against
         * ConsentType.consentId.
         */
        const val KEY_NEED_SHOW_CONSENTS = "key_need_show_consents"
    }

    override fun onBackPressed() {
        //do not allow app to go back from this page
    }

    private lateinit var binding: FrameBaseBinding

    /**
     * Lazy because binding.root exists only after setContentView in onCreate; touching it earlier
     * throws.
     */
    private val fragmentManagerWrapper by lazy { FragmentNavigator(this, binding.root.id) }

    data class NeedShowFragmentBundle(
        val fragment: Class<out Fragment>,
        val args: Bundle
    )

    /**
     * Example: ids for terms, an unknown id, data sharing and marketing give three bundles with
     * the unknown one logged and dropped. The two DataSharingFragment bundles then merge, leaving
     * a queue of two in first-appearance order.
     */
    private fun getNeedShowFragmentBundles(): Queue<NeedShowFragmentBundle> {
        /**
         * A missing extra yields an empty queue, so showNext finishes immediately with RESULT_OK.
         */
        val consentIds = intent.getStringArrayListExtra(KEY_NEED_SHOW_CONSENTS) ?: arrayListOf()

        /**
         * Duplicate ids are kept here; the groupBy below collapses them into one screen.
         */
        val needShowConsents = consentIds.mapNotNull { consentId ->
            ConsentType.values().firstOrNull { it.consentId == consentId }
                .also { if (it == null) LoggerFacade.debug(TAG) { "Unknown consentId $consentId" } }
        }

        val needShowFragmentBundles = needShowConsents.map {
            return@map when (it) {
                ConsentType.TERM_OF_SERVICE -> {
                    NeedShowFragmentBundle(
                        fragment = TermOfServiceConsent::class.java,
                        args = Bundle()
                    )
                }

                ConsentType.PRIVACY_POLICY -> {
                    NeedShowFragmentBundle(
                        fragment = PrivacyPolicyFragment::class.java,
                        args = Bundle()
                    )
                }

                // Data sharing and marketing share one fragment; the merge below keeps both keys
                // when both are requested.
                ConsentType.DATA_SHARING_AFFILIATES -> {
                    NeedShowFragmentBundle(
                        fragment = DataSharingFragment::class.java,
                        args = Bundle().apply {
                            putString("key_show_data_sharing_affiliates", "")
                        }
                    )
                }

                ConsentType.MARKETING_COMMUNICATION -> {
                    NeedShowFragmentBundle(
                        fragment = DataSharingFragment::class.java,
                        args = Bundle().apply {
                            putString("key_show_marketing_communication", "")
                        }
                    )
                }

                else -> {
                    //fallback case
                    NeedShowFragmentBundle(
                        fragment = BaseToolbarFragment::class.java,
                        args = Bundle()
                    )
                }
            }
        }

        //merge consents shown by the same fragment, so that each fragment is shown one time only
        val combinedSameFragments = needShowFragmentBundles.groupBy { it.fragment }.map { (fragment, bundles) ->
            val combinedBundle = Bundle().apply {
                // Keys from later bundles overwrite equal keys from earlier ones.
                bundles.forEach { bundle -> putAll(bundle.args) }
            }
            NeedShowFragmentBundle(fragment, combinedBundle)
        }

        /**
         * groupBy keeps encounter order, so the queue shows screens in the order their first ids
         * appeared.
         */
        return LinkedList(combinedSameFragments)
    }

    /**
     * Empty until onCreate fills it; poll on an empty queue returns null.
     */
    private var needShowFragmentBundles: Queue<NeedShowFragmentBundle> = LinkedList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If inflation fails, the error is logged and the activity finishes before the queue is
        // built.
        try {
            binding = DataBindingUtil.setContentView(
                this,
                R.layout.activity_consent_acquire
            )
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }

        StatusBarHelper.setStatusBarMode(this, StatusBarHelper.MODE.LIGHT)

        needShowFragmentBundles = getNeedShowFragmentBundles()

        showNext()
    }

    override fun showNext() {
        // Removes the consent just completed; on the first call nothing has been shown yet.
        fragmentManagerWrapper.popBackStack()

        val nextFragment = needShowFragmentBundles.poll()

        if (nextFragment == null) {
            // Reached once every queued screen has been shown, including when none were requested.
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        fragmentManagerWrapper.showFragment(
            nextFragment.fragment,
            nextFragment.args,
            true
        )
    }
}
