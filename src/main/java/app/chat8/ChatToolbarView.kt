/*
 * Chat screen toolbar that sizes its bar for the status bar. Only when hosted by a ChatActivity
 * does it get the activity-scoped ChatToolbarViewModel, wire the back and phone buttons, and
 * observe the view model's title, order info, order tags and errors. A MediatorLiveData combines
 * the view model's phone map with the activity's chat state, so the phone icon is shown only when
 * numbers exist and the chat is READY. That same LiveData is handed out through
 * getInAppCallCondition, and conversation info and order-code errors received as a
 * ConvInfoListener are passed to the view model.
 */
package app.chat8

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelLazy
import app.AppContextHolder
import app.chat.order.ChatToolbarViewModel
import app.chat.order2.ChatOrderTagInfo
import app.chat.order2.ExtendedDeliveryOrderInfo
import app.chat.order2.ExpressOrderInfo
import app.chat.order2.InAppCallCondition
import app.common.findActivity
import app.databinding.ChatToolbarBinding
import app.hybrid.util.DensityUtils
import app.imagecache.ChatUtils
import app.log.LoggerFacade
import com.dalveren.android.foody.kit.ui.StatusBarHelper
import com.dalveren.foody.driver.im.BaseChatViewModel
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.widgets.ToastUtil

class ChatToolbarView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = -1
) : LinearLayout(context, attributeSet, defStyle), ConvInfoListener {

    private lateinit var binding: ChatToolbarBinding

    /**
     * Stays null when the context is not a ChatActivity; every use is null-safe, so such a toolbar
     * is only laid out, with no listeners or observers.
     */
    private var viewModel: ChatToolbarViewModel? = null

    private var chatActivity: ChatActivity? = null

    /**
     * Unset until the chat state or phone map first emits, and never set when the activity exposes
     * no chat state.
     */
    private val voiceCallEnabled = MediatorLiveData<Boolean>()

    init {
        initView()
    }

    private fun initView() {
        binding = ChatToolbarBinding.inflate(LayoutInflater.from(context), this, false)
        // The toolbar is 44dp high, plus the status bar height when the content is drawn below it
        val useStatusHeight = StatusBarHelper.isTranslucentStatusBar()
        val height = if (useStatusHeight) {
            // The height is in pixels, e.g. at density 3 with a 72px status bar it is about 132 +
            // 72 = 204px.
            DensityUtils.dpToPx(context, 44F) + StatusBarHelper.getStatusBarHeight()
        } else {
            DensityUtils.dpToPx(context, 44F)
        }
        binding.toolbarLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, height)
        addView(binding.root)

        chatActivity = context.findActivity() as? ChatActivity
        chatActivity?.let {
            // Scoped to the activity's ViewModelStore, so the view model lives as long as the
            // activity rather than this view.
            viewModel = ViewModelLazy(
                ChatToolbarViewModel::class,
                { it.viewModelStore },
                { it.defaultViewModelProviderFactory },
                { it.defaultViewModelCreationExtras }
            ).value
            bindClickListeners()
            observeViewModel()
        }
    }

    private fun bindClickListeners() {
        binding.backIcon.setOnClickListener(this::onBackClick)
        binding.phoneIcon.setOnClickListener(this::onCallClick)
    }

    private fun observeViewModel() {
        chatActivity?.let { activity ->
            viewModel?.apply {
                // The activity is the LifecycleOwner here, so these observers stop when the
                // activity is destroyed, not when this view is removed.
                title.observe(activity) {
                    showDisplayName(it)
                }

                info.observe(activity) {
                    updateDeliveryOrderInfo(it)
                }

                items.observe(activity) {
                    updateExpressOrderInfo(it)
                }

                status.observe(activity) {
                    updateOrderTag(it)
                }

                error.observe(activity) {
                    showToast(it)
                }

                val chatState = activity.mViewModel?.chatStateLive
                if (chatState != null) {
                    // Each source recomputes using the other's current value, so the last one to
                    // emit decides. For example, a non-empty map followed by a READY state shows
                    // the phone icon.
                    voiceCallEnabled.addSource(chatState) {
                        LoggerFacade.debug("ChatToolbarView") {
                            "phoneNumber ${phoneMap.value?.size}, chatState: ${chatState.value}"
                        }
                        val phoneNumber = phoneMap.value
                        voiceCallEnabled.value =
                            !phoneNumber.isNullOrEmpty() && it == BaseChatViewModel.ChatState.READY
                    }

                    voiceCallEnabled.addSource(phoneMap) {
                        val phoneNumber = it
                        LoggerFacade.debug("ChatToolbarView") {
                            "phoneNumber ${phoneNumber.size}, chatState: ${chatState.value}"
                        }
                        voiceCallEnabled.value =
                            phoneNumber.isNotEmpty() && chatState.value == BaseChatViewModel.ChatState.READY
                    }
                }

                voiceCallEnabled.observe(activity) {
                    updateVoiceCallVisibility(it)
                }
            }
        }
    }

    private fun onBackClick(view: View) {
        chatActivity?.finish()
    }

    private fun onCallClick(view: View) {
        // Tapping the phone icon only asks the view model to refresh with the activity; no call is
        // placed here.
        chatActivity?.let { viewModel?.refresh(it) }
    }

    private fun showDisplayName(displayName: String) {
        // Names longer than 10 characters are cut, e.g. a 12-character name shows its first 10
        // characters followed by "...".
        if (displayName.length > 10) {
            binding.titleText.text = displayName.substring(0, 10) + "..."
        } else {
            binding.titleText.text = displayName
        }
    }

    private fun updateDeliveryOrderInfo(deliveryOrderInfo: ExtendedDeliveryOrderInfo) {
        binding.chatOrderInfo.bindDeliveryOrderInfo(deliveryOrderInfo)
    }

    private fun updateExpressOrderInfo(expressOrders: List<ExpressOrderInfo>) {
        binding.chatOrderInfo.bindExpressOrders(expressOrders)
        // After the order content changes, the activity is asked to scroll its list to the bottom.
        chatActivity?.scrollToBottom()
    }

    private fun updateOrderTag(chatOrderTagInfo: ChatOrderTagInfo) {
        ChatUtils.bindOrderTag(binding.orderTagText, chatOrderTagInfo)
        chatActivity?.scrollToBottom()
    }

    private fun updateVoiceCallVisibility(canDoVoiceCall: Boolean) {

        LoggerFacade.debug("ChatToolbarView") {
            "canDoVoiceCall: $canDoVoiceCall"
        }

        // GONE rather than INVISIBLE, so the hidden icon takes no space in the toolbar.
        binding.phoneIcon.visibility =
            if (canDoVoiceCall) View.VISIBLE else View.GONE
    }

    private fun showToast(msg: String) {
        ToastUtil.showToast(AppContextHolder.get(), msg, Toast.LENGTH_SHORT)
    }

    /**
     * Returns the live voiceCallEnabled, so callers see later changes, together with a phone list
     * built from the map's value at this moment. bizId and the map are null when there is no view
     * model.
     */
    override fun getInAppCallCondition(): InAppCallCondition {
        return InAppCallCondition(
            voiceCallEnabled,
            ChatUtils.getPhoneNumberList(viewModel?.bizId, viewModel?.phoneMap?.value)
        )
    }

    override fun onConversation(convInfo: ConvInfo) {
        viewModel?.bindConvInfo(convInfo)
    }

    /**
     * The error is turned into an order code stored against the view id in the view model.
     */
    override fun onError(viewId: Int, orderCode: String) {
        viewModel?.setOrderCode(viewId, orderCode)
    }

    companion object
}
