/*
 * Runs a terms-of-service consent screen. fetchConsentsDetails loads the consent text from
 * ConsentRepository on the IO dispatcher, stores its version in consentId, and publishes the
 * title, content, checkbox and button text to LiveData on the main thread. The view observes only
 * the read-only getters near the end of the class. onAgreeClicked sends an agreement only after a
 * fetch has succeeded. UiState feeds stateVisibility, failedVisibility and idle, which switch the
 * view between its states.
 */
package dorvilio

import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.consent.api.ConsentRepository
import app.levelui.UrlClickCallback
import app.log.LoggerFacade
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.consent.data.ConsentType
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject
import coroutine.AppDispatchers
import deeplink.DeepLinkManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import number.format.SpanUtils
import app.AppContextHolder
import resource.StringResolver

class TosConsentsViewModel : ViewModel() {
    /**
     * Holds the consentVersion from the last successful fetch, not the ConsentType id. It stays
     * null until then, and while it is null onAgreeClicked sends no request.
     */
    private var consentId: Int? = null
    private var state: MutableLiveData<UiState> = MutableLiveData(UiState.Idle)
    private val checked: MutableLiveData<Boolean> = MutableLiveData(false)
    private val checkboxVisibility: MutableLiveData<Int> = MutableLiveData(View.INVISIBLE)
    private val title: MutableLiveData<String> = MutableLiveData()
    private val content: MutableLiveData<String> = MutableLiveData()
    private val checkboxText: MutableLiveData<Spanned> = MutableLiveData()
    private val agreeButtonText: MutableLiveData<String> = MutableLiveData()
    private val errorMessage: MutableLiveData<String> = MutableLiveData()
    private val loading: MutableLiveData<Boolean> = MutableLiveData()

    fun fetchConsentsDetails() {
        // Resetting to Idle first means both stateVisibility and failedVisibility read INVISIBLE
        // while a fetch or retry is in flight.
        state.value = UiState.Idle
        viewModelScope.launch(AppDispatchers.io()) {
            ConsentRepository.fetchConsentDetail(ConsentType.SHOPEE_TOS_CONSENTS.consentId)
                .onSuccess {
                    LoggerFacade.info(TAG) { "fetchConsentsDetails() >>> success: $it" }
                    consentId = it.consentVersion
                    val content = it.parseContent()
                    // LiveData.value may only be set on the main thread, so the code switches off
                    // the IO dispatcher before writing any field.
                    withContext(AppDispatchers.main()) {
                        state.value = UiState.Loaded
                        title.value = content?.title ?: ""
                        this@TosConsentsViewModel.content.value = content?.content ?: ""
                        checkboxVisibility.value =
                            if (content?.checkbox == null) View.GONE else View.VISIBLE
                        // With no checkbox in the payload, the checkbox is GONE and checked starts
                        // true. With a checkbox, checked starts false until onCheckedChanged sets
                        // it.
                        checked.value = content?.checkbox == null
                        // Uses the local R.string.agree text when the server sends no button
                        // label.
                        agreeButtonText.value = content?.button ?: AppContextHolder.getContext().getString(R.string.agree)
                        content?.checkbox?.let { checkbox ->
                            // 使用 html 标签解析从服务端获取的文本
                            val spanned = Html.fromHtml(checkbox)
                            // 动态查找 spanned 中添加的 url 点击事件，并注册点击事件响应
                            checkboxText.value =
                                with(SpanUtils) { spanned.replaceUrlSpans(object : UrlClickCallback {
                                    override fun onUrlClick(url: String) {
                                        // Each link inside the checkbox text goes through
                                        // onTermClicked, so it is tracked and opened the same way
                                        // as any term link.
                                        onTermClicked(url)
                                    }
                                }) }
                        }
                    }
                }
                .onFailure {
                    LoggerFacade.error(TAG) { "fetchConsentsDetails() >>> failed: $it" }
                    withContext(AppDispatchers.main()) {
                        // Only state changes on failure, so the text fields keep any values from
                        // an earlier successful fetch.
                        state.value = UiState.Failed
                    }
                }
        }
    }

    fun onCheckedChanged(isChecked: Boolean) {
        checked.value = isChecked
        TrackerUtils.track(
            "foody_driver_home",
            "shopee_account_term_agreement_popup",
            "tick",
            "click"
        )
    }

    /**
     * The url also serves as the term_type tracking property. A blank url is still tracked but
     * opens nothing.
     */
    fun onTermClicked(s: String) {
        val param = JsonObject().apply {
            this.addProperty("term_type", s)
        }
        TrackerUtils.track(
            "foody_driver_home",
            "shopee_account_term_agreement_popup",
            "term",
            "click",
            param
        )
        // 根据条款链接打开外链
        if (s.isBlank()) {
            return
        }
        // Non-blank urls are parsed and handed to DeepLinkManager with the application context.
        val uri = Uri.parse(s)
        DeepLinkManager.handleDeepLink(
            AppContextHolder.getContext(),
            uri
        )
    }

    /**
     * checked is set false before the request is launched. It is set back to true only on failure,
     * so after a success it stays false.
     */
    fun onAgreeClicked() {
        TrackerUtils.track(
            "foody_driver_home",
            "shopee_account_term_agreement_popup",
            "agree",
            "click"
        )
        // 请求协议同意
        consentId?.let { id ->
            checked.value = false
            viewModelScope.launch(AppDispatchers.io()) {
                ConsentRepository.agreeConsent(ConsentType.SHOPEE_TOS_CONSENTS, id)
                    .onSuccess {
                        withContext(AppDispatchers.main()) {
                            // On success this only sets loading to true; no code in this class
                            // sets it back to false.
                            loading.value = true
                        }
                        LoggerFacade.info(TAG) {
                            "accept() >>> success"
                        }
                    }.onFailure {
                        withContext(AppDispatchers.main()) {
                            checked.value = true
                            // On failure the checkbox is ticked again and the resolved
                            // server_error string is posted for the view to show.
                            errorMessage.value = StringResolver.resolve(R.string.server_error)
                        }
                        LoggerFacade.error(TAG) {
                            "accept() >>> failed $it"
                        }
                    }
            }
        }
    }

    val checkedLiveData: LiveData<Boolean> get() = checked
    val agreeButtonTextLiveData: LiveData<String> get() = agreeButtonText
    val contentLiveData: LiveData<String> get() = content
    val titleLiveData: LiveData<String> get() = title
    val loadingLiveData: LiveData<Boolean> get() = loading
    val errorMessageLiveData: LiveData<String> get() = errorMessage
    val checkboxVisibilityLiveData: LiveData<Int> get() = checkboxVisibility
    /**
     * Each read of this getter returns a new LiveData mapped from state. Loaded maps to VISIBLE,
     * and Idle or Failed map to INVISIBLE.
     */
    val stateVisibility: LiveData<Int> get() = state.map { if (it == UiState.Loaded) View.VISIBLE else View.INVISIBLE }
    val failedVisibility: LiveData<Int> get() = state.map { if (it == UiState.Failed) View.VISIBLE else View.INVISIBLE }
    /**
     * True before the first fetch and again from the start of each fetch until its result arrives.
     */
    val idle: LiveData<Boolean> get() = state.map { it == UiState.Idle }
    val checkboxTextLiveData: LiveData<Spanned> get() = checkboxText

    companion object {
        private const val TAG = "TosConsentsViewModel"
    }

    /**
     * The three states are singleton objects, so the map lambdas above compare them by identity.
     */
    sealed class UiState {
        object Idle : UiState()
        object Loaded : UiState()
        object Failed : UiState()
    }
}
