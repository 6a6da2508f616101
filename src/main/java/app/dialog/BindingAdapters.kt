/*
 * Data binding adapters that let layout XML attributes drive views. Each function is registered
 * under an attribute name with @BindingAdapter, and generated binding code calls it with the view
 * and the current expression value whenever that value changes. The adapters hold no state of
 * their own; they draw on shared helpers for the app context, currency formatting and density
 * conversion. Several attribute names are reused for different view or value types ("loading",
 * "formatMoney"), binding picks one by those types, and @JvmName gives each a distinct static name
 * in the multifile facade. Null input is handled per adapter: some return early and leave the view
 * untouched, others substitute empty text, "0" or unchecked.
 */
@file:JvmName("BindingAdapters")
@file:JvmMultifileClass

package app.dialog

import accountdelete.AccountDeleteFailedConditionUiStates
import accountdelete.DeletionRequirementsUiStates
import android.graphics.Typeface
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Adapter
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.databinding.BindingAdapter
import app.AppContextHolder
import app.common.setDebouncedTouchListener
import app.common.setGone
import app.common.setThrottledClickListener
import app.common.setVisible
import app.hybrid.util.DensityUtils
import app.ids2.OrderLabelView
import app.imageview.ImageResizeConfig
import app.price.CurrencyUtils
import orders.OrderItem
import com.airbnb.lottie.LottieAnimationView
import com.pellavio.android.image.service.AsyncImageView
import com.pellavio.android.image.service.EnumImageResizeOpts
import com.google.android.flexbox.FlexboxLayout
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.account.deletion.view.DeletionFailedConditionsView
import com.dalveren.foody.driver.account.deletion.view.DeletionRequirementsView
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory
import com.dalveren.foody.driver.benefit.enumtype.EnumOrderStatus
import com.dalveren.foody.driver.consent.data.ConsentStatus
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.ui.LoadableSwitchCompat
import com.dalveren.foody.driver.user.EnumFleetType
import com.dalveren.foody.driver.widgets.CommonButton
import com.dalveren.foody.driver.widgets.CountDownView
import com.dalveren.foody.driver.widgets.LoadingImageView
import consent.ConsentSettings
import consent.ConsentSwitchThird

/* 页面使用 */

/**
 * 网络图片加载
 */
@BindingAdapter(value = ["loadUrl"])
fun AsyncImageView.setImageUrl(url: String?) {
    // Null or blank URLs leave the view unchanged, so a previously loaded image stays on screen
    // rather than being cleared.
    if (!url.isNullOrBlank()) {
        loadUrl(url)
    }
}

/**
 * 通过Lottie实现页面Loading处理
 */
@BindingAdapter("loading")
@JvmName("setLottieLoading")
fun bindLoading(pb: LottieAnimationView, loading: Boolean) {
    // Pausing keeps the current frame on screen; the view is not hidden here, so its visibility
    // has to be bound separately.
    if (loading) pb.playAnimation()
    else pb.pauseAnimation()
}

/**
 * Textview加载html
 */
@BindingAdapter(value = ["modifiedString"])
fun setModifiedString(tv: TextView, string: String?) {
    // FROM_HTML_MODE_LEGACY exists from API 24 (N); older releases use the deprecated one-argument
    // overload. A null string renders as empty text.
    tv.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(string ?: "", Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(string ?: "")
    }
}

// 处理货币符号与数字文字大小不一的问题
@BindingAdapter("spannableMoneyText")
fun applySpannableMoney(v: RobotoTextView, text: String) {
    // Symbol and formatted amount are joined with no separator, so the 16dip span covers exactly
    // indexes 0 until sym.length; e.g. a two-character symbol gets 16dip on indexes 0 and 1, while
    // the amount keeps the view's own text size.
    val sym = CurrencyUtils.getDefaultSymbol()
    val amount = CurrencyUtils.format2(text, false)
    val spannable = SpannableString(sym + amount)
    spannable.setSpan(AbsoluteSizeSpan(16, true), 0, sym.length, 0)
    v.text = spannable
}

// 处理货币符号与数字文字大小不一的问题
@BindingAdapter("spannableMoneyWithLowPrecision")
@JvmName("setSpannableMoneyLowPrecision")
fun applySpannableMoneyWithLowPrecision(v: RobotoTextView, text: String) {
    val sym = CurrencyUtils.getDefaultSymbol()
    // Same layout as applySpannableMoney; only the amount formatting differs, using
    // formatPreferAlternate instead of format2.
    val amount = CurrencyUtils.formatPreferAlternate(text, false)
    val spannable = SpannableString(sym + amount)
    spannable.setSpan(AbsoluteSizeSpan(16, true), 0, sym.length, 0)
    v.text = spannable
}

@BindingAdapter("benefitOrderCategory")
fun setBenefitOrderCategory(v: RobotoTextView, order: OrderItem) {
    // Only PHONE_CREDIT and DATA_PLAN have labels; any other category clears the text.
    v.text = when (order.category) {
        EnumOrderCategory.PHONE_CREDIT -> AppContextHolder.getAppContext().getString(R.string.benefits_prepaid)
        EnumOrderCategory.DATA_PLAN -> AppContextHolder.getAppContext().getString(R.string.benefits_data_package)
        else ->""
    }
}

@BindingAdapter("benefitOrderCategoryIcon")
fun setBenefitOrderCategoryIcon(v: ImageView, order: OrderItem) {
    // Unlike the label adapter, unknown categories fall back to the phone-credit icon, so this
    // adapter always sets some image.
    when (order.category) {
        EnumOrderCategory.PHONE_CREDIT -> v.setImageResource(R.drawable.icon_category_phone_credit)
        EnumOrderCategory.DATA_PLAN -> v.setImageResource(R.drawable.icon_category_sim_card)
        else -> v.setImageResource(R.drawable.icon_category_phone_credit)
    }
}

@BindingAdapter("benefitOrderStatus")
fun setBenefitOrderStatus(v: RobotoTextView, order: OrderItem) {
    // The when expression covers null and every status with no else branch, so adding an
    // EnumOrderStatus constant stops compilation here until it gets a string.
    v.text = when (order.status) {
        null -> ""
        EnumOrderStatus.CREATED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_created)
        EnumOrderStatus.EXPIRED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_expired)
        EnumOrderStatus.PAID -> AppContextHolder.getAppContext().getString(R.string.benefits_order_paid)
        EnumOrderStatus.CANCELLED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_cancelled)
        EnumOrderStatus.FULFILLED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_fulfilled)
        EnumOrderStatus.COMPLETED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_completed)
        EnumOrderStatus.REFUNDED -> AppContextHolder.getAppContext().getString(R.string.benefits_order_refund)
    }
}

/**
 * 按钮loading状态处理
 */
@BindingAdapter("loading")
@JvmName("setCommonButtonLoading")
fun CommonButton.bindLoading(loading: Boolean) {
    if (loading) {
        startLoading()
    } else {
        isEnabled = true
    }
}

/**
 * Consent switch状态处理，包含选中、可用、Loading状态
 */
@BindingAdapter("bindConsentSetting")
fun LoadableSwitchCompat.bindConsentSetting(settings: ConsentSettings?) {
    // A null settings object leaves the switch exactly as it was.
    settings ?: return
    val switchStatus = settings.switchStatus
    // The inner switch is found by R.id.switch_check_in, so the layout must contain a child with
    // that id; otherwise the lookup returns null and the next line throws.
    val switchCompat = findViewById<SwitchCompat>(R.id.switch_check_in)
    // Only AGREE shows as checked; every other consent status shows unchecked.
    switchCompat.isChecked = switchStatus.consentStatus == ConsentStatus.AGREE
    switchCompat.isEnabled = switchStatus.enabled
    // The spinner shows only while the status object is a ConsentSwitchThird; checked and enabled
    // are still applied first from that same status.
    setLoading(switchStatus is ConsentSwitchThird)
}

@BindingAdapter("bindErrorTipsIcon")
fun TextView.showErrorTips(b: Boolean) {
    // True puts the error icon at the start edge (left in LTR, right in RTL); false clears all
    // four compound drawables, including any set elsewhere on this TextView.
    if (b) {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.ic_slc_error),
            null,
            null,
            null
        )
    } else {
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            null,
            null,
            null,
            null
        )
    }
}

@BindingAdapter("loading")
@JvmName("setLoadingImage")
fun LoadingImageView.bindLoading(loading: Boolean) {
    // Visibility and spinning are kept in step: visible and spinning while loading, gone and
    // stopped otherwise.
    this.setVisibility(
        when (loading) {
            true -> View.VISIBLE
            else -> View.GONE
        }
    )
    if (loading) {
        startSpin()
    } else {
        stopSpin()
    }
}

@BindingAdapter("incentiveList")
@JvmName("setIncentiveList")
fun FlexboxLayout.setIncetive(incentiveList: List<Int?>?) {
    // Null and empty lists both only hide the layout; the old child views are kept and removed
    // only on the next non-empty update.
    incentiveList ?: run {
        setGone(this)
        return
    }
    if (incentiveList.isEmpty()) {
        setGone(this)
        return
    } else {
        setVisible(this)
        // Children are rebuilt from scratch on each non-empty update, so repeated bindings don't
        // pile up chips.
        removeAllViews()
    }
    val newIncentiveList = incentiveList
    for (incentive in newIncentiveList) {
        // Null entries are skipped, so a list holding only nulls leaves the layout visible with no
        // children.
        incentive ?: continue
        val view = RobotoTextView(context).apply {
            setBackgroundResource(R.drawable.bg_incentive)
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_incentive, 0, 0, 0)
            // The gap between icon and text is 4dp converted to pixels for the device density;
            // horizontal padding comes from a dimension resource and vertical padding is zero.
            compoundDrawablePadding = DensityUtils.dpToPx(context, 4F)
            val horizontalPadding = resources.getDimensionPixelOffset(R.dimen.label_horizontal_padding)
            setPadding(
                horizontalPadding, 0, horizontalPadding, 0
            )
            text = incentive.toString()
            setTextColor(resources.getColor(R.color.incentive_text_color))
            applyTypeface(2)
        }
        // -2 is WRAP_CONTENT for width and height; flexShrink 0 keeps a chip from shrinking below
        // its content size when the row runs short of space.
        val lp = FlexboxLayout.LayoutParams(-2, -2)
        lp.flexShrink = 0.0f
        view.setLayoutParams(lp)
        addView(view)
    }
}

@BindingAdapter("labelList")
@JvmName("setLabelList")
fun FlexboxLayout.setBindingLabelList(labelList: List<Pair<Int, String>>?) {
    // Same visibility and rebuild rules as setIncetive; each Pair goes to OrderLabelView, which
    // creates the child view.
    labelList ?: run {
        setGone(this)
        return
    }
    if (labelList.isEmpty()) {
        setGone(this)
        return
    } else {
        setVisible(this)
        removeAllViews()
    }
    labelList.forEach {
        addView(OrderLabelView(context).setLabel(it).createView())
    }
}

@BindingAdapter("bindProgressRotationVisibility")
fun AppCompatImageView.setProgressRotationVisibility(visibility: Boolean) {
    this.visibility = if (visibility) View.VISIBLE else View.GONE
    if (visibility) {
        // The rotation animation is reloaded and restarted on every true binding; false stops it
        // with clearAnimation as well as hiding the view.
        val animate =  AnimationUtils.loadAnimation(context, R.anim.rotation)
        this.startAnimation(animate)
    } else {
        clearAnimation()
    }
}

@BindingAdapter("bindSelector")
fun RobotoTextView.bindSelector(boolean: Boolean) {
    // Selected uses the brand colour and a typeface of 2, unselected neutral6 and 1; the colour is
    // resolved through the application context rather than the view's.
    setTextColor(AppContextHolder.getAppContext().resources.getColor(if (boolean) R.color.brand else R.color.neutral6))
    applyTypeface(if (boolean) 2 else 1)
}

@BindingAdapter("fleetType")
@JvmName("setFleetType")
fun bindFleetType(rtv: RobotoTextView, fleetType: Int) {
    // The int is matched against each enum's value; an unknown value clears the text.
    when (fleetType) {
        EnumFleetType.REGULAR.value -> rtv.setText(R.string.regular)
        EnumFleetType.HALAL.value -> rtv.setText(R.string.halal)
        else -> rtv.text = ""
    }
}

@BindingAdapter("formatMoney")
@JvmName("setFormattedMoney")
fun TextView.setFormatMoney(text: String?) {
    StringBuilder()
        .apply {
            // Null or blank input shows a bare "0" without formatting; otherwise format2 gets
            // true, whereas the spannable adapters pass false and prepend the symbol themselves.
            if (text.isNullOrBlank()) {
                append("0")
            } else {
                append(CurrencyUtils.format2(text, true))
            }
        }
        .let {
            this.text = it.toString()
        }
}

@BindingAdapter("formatMoney")
@JvmName("setFormattedMoney")
fun TextView.setFormatMoney(money: Long) {
    // The Long goes through the String overload, so it is formatted from its decimal digits and
    // never reaches the blank case; both overloads share one JVM name and binding picks one by the
    // value's type.
    setFormatMoney(money.toString())
}

@BindingAdapter("formatMoneyWithLowPrecision")
@JvmName("setFormattedMoneyLowPrecision")
fun TextView.setFormatMoneyWithLowPrecision(text: String?) {
    StringBuilder()
        .apply {
            // Same as setFormatMoney, except that non-blank input is formatted with
            // formatPreferAlternate.
            if (text.isNullOrBlank()) {
                append("0")
            } else {
                append(CurrencyUtils.formatPreferAlternate(text, true))
            }
        }
        .let {
            this.text = it.toString()
        }
}

@BindingAdapter("formatOrdersCompleted")
@JvmName("setOrdersCompletedText")
fun TextView.setFormatOrdersCompleted(count: Int?) {
    val num = count ?: 0 //异常未获取跟新则默认为0
    // 0 or 1, and a null count that became 0, use the singular format; e.g. 1 gives singular and 2
    // plural. Both strings need an integer placeholder, since num is passed to String.format.
    val finalText = when {
        num <= 1 -> context.resources.getString(R.string.order_completed_format_singular)
        else -> context.resources.getString(R.string.order_completed_format_plural)
    }
    text = String.format(finalText, num)
}

/**
 * 基础配送费与额外配送费(surgeFee)的金额文字，largerStyle时使用更大的字号
 */
@BindingAdapter("baseShippingFee", "surgeFee", "largerStyle")
@JvmName("setShippingFee")
fun applyShippingFeeText(view: RobotoTextView, shippingFeeStr: String?, surgeFee: String?, largerStyle: Boolean) {
    // A binding hands over null while its order has no fee (a warehouse pickup): like an empty fee.
    if (shippingFeeStr.isNullOrEmpty() && surgeFee == null) return
    val ssb = SpannableStringBuilder()
    // The symbol carries a trailing space, so sym.length is one more than the symbol and the space
    // is sized along with it.
    val sym = CurrencyUtils.getDefaultSymbol() + " "
    val basicShippingFee = shippingFeeStr.orEmpty()
    val amount = CurrencyUtils.formatPreferAlternate(basicShippingFee, false)
    // Worked sizes in dip: with no surge fee, or with largerStyle, the base fee gets 16 for the
    // symbol and 38 for the amount; with a surge fee and no largerStyle they drop to 14 and 30,
    // with " + " at 20, the surge amount at 30 and its label at 12. With largerStyle and a surge
    // fee: 16/38, then 24/38/12.
    val symTextSize = if (surgeFee.isNullOrEmpty() || largerStyle) 16 else 14 //基础配送费金额的货币符号
    val amountTextSize = if (surgeFee.isNullOrEmpty() || largerStyle) 38 else 30 //基础配送费金额的数值
    val noteSymTextSize = if (surgeFee.isNullOrEmpty()) 0 else if (largerStyle) 24 else 20 //额外配送费前的加号
    val noteTextSize = if (surgeFee.isNullOrEmpty()) 0 else if (largerStyle) 38 else 30 //额外配送费金额的数值部分
    val bnoteBitmapTextSize = if (surgeFee.isNullOrEmpty()) 0 else 12 //额外配送费说明文字的文字大小
    // 处理基础的配送费
    val spannable = SpannableString(sym + amount)
    spannable.setSpan(
        AbsoluteSizeSpan(symTextSize, true),
        0,
        sym.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    spannable.setSpan(
        AbsoluteSizeSpan(amountTextSize, true),
        sym.length,
        spannable.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
    )
    // The whole base fee is bold, symbol included.
    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, spannable.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    ssb.append(spannable)
    // A surge fee of only spaces counts as present in the size checks above, so it shrinks the
    // base fee, yet this block appends nothing for it.
    if (!surgeFee.isNullOrBlank()) {
        val baseSurgeFee = "$surgeFee"
        val noteSurgeFeeStr = CurrencyUtils.formatPreferAlternate(baseSurgeFee, false)
        val bnoteSurgeFeeStr = " " + view.context.getString(R.string.surge_fee_text)
        // Indexes 0 until 3 are " + ", the next noteSurgeFeeStr.length characters are the amount,
        // and the last bnoteSurgeFeeStr.length are a space plus the label; e.g. amount "5" and
        // label "surge" give " + 5 surge": 0–2 operator, 3 amount, 4–9 label.
        val builder = SpannableString(" + $noteSurgeFeeStr$bnoteSurgeFeeStr")
        builder.setSpan(
            AbsoluteSizeSpan(noteSymTextSize, true),
            0, 3,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(noteTextSize, true),
            3, noteSurgeFeeStr.length + 3,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            3 + noteSurgeFeeStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The label's colour and size spans are anchored on the builder's end, so they cover
        // exactly the space-prefixed label whatever the amount's length.
        builder.setSpan(
            ForegroundColorSpan(view.resources.getColor(R.color.subtitle)),
            builder.length - bnoteSurgeFeeStr.length,
            builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.setSpan(
            AbsoluteSizeSpan(bnoteBitmapTextSize, true),
            builder.length - bnoteSurgeFeeStr.length,
            builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.append(builder)
    }
    view.text = ssb
}

@BindingAdapter("isViewGroupEnable")
fun View.setViewGroupEnabled(enabled: Boolean) {
    // Only this view's own enabled flag changes; its children keep their own state.
    isEnabled = enabled
}

@BindingAdapter("loadFile")
fun setFileImage(view: AsyncImageView, path: String?) {
    // The path is passed on even when null; images are resized with the SCREEN_WIDE option.
    view.loadFile(path,
        ImageResizeConfig(
            scaleType = EnumImageResizeOpts.SCREEN_WIDE
        )
    )
}

@BindingAdapter("rotate")
@JvmName("setImageRotation")
fun AsyncImageView.doRotate(rotationDegree: Int) {
    this.rotate(rotationDegree)
}

/**
 * 代理Switch isChecked
 */
@BindingAdapter("setChecked")
@JvmName("setSwitchChecked")
fun Switch.bindIsChecked(isChecked: Boolean?) {
    // Null maps to unchecked. Changing the checked state here also fires any listener registered
    // through setOnCheckedChangeListener.
    setChecked(isChecked ?: false)
}

/**
 * 代理Toolbar setNavigationOnClickListener
 */
@BindingAdapter("setNavigationOnClickListener")
@JvmName("setToolbarNavigationClickListener")
fun Toolbar.bindNavigationOnClickListener(listener: View.OnClickListener?) {
    // A null listener is ignored, so an earlier navigation listener stays in place rather than
    // being removed.
    if (listener != null) {
        setNavigationOnClickListener(listener)
    }
}

/**
 * 代理Switch setOnCheckedChangeListener
 */
@BindingAdapter("setOnCheckedChangeListener")
@JvmName("setSwitchCheckedChangeListener")
fun Switch.bindOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
    // Unlike the toolbar adapter, null is passed through and removes the current listener.
    setOnCheckedChangeListener(listener)
}

/**
 * 代理View setOnClickListener（防抖）
 */
@BindingAdapter("setOnDebounceClickedListener")
@JvmName("setDebounceClickListener")
fun View.bindOnDebouncedClickedListener(listener: View.OnClickListener?) {
    if (listener != null) {
        // Timing is up to setThrottledClickListener; a null listener leaves any earlier listener
        // in place.
        setThrottledClickListener(listener)
    }
}

/**
 * 代理View setOnTouchListener（防抖）
 */
@BindingAdapter("setOnDebounceTouchListener")
@JvmName("setDebounceTouchListener")
fun View.bindOnDebounceTouchListener(listener: View.OnTouchListener?) {
    if (listener != null) {
        // Null is ignored like the click variant; the debounce itself is up to
        // setDebouncedTouchListener.
        setDebouncedTouchListener(listener)
    }
}

/**
 * 代理AdapterView setOnItemSelectedListener
 */
@BindingAdapter("setOnItemSelectedListener")
fun AdapterView<out Adapter>.bindOnItemSelectedListener(listener: AdapterView.OnItemSelectedListener?) {
    // Null is assigned as-is and clears the current listener.
    onItemSelectedListener = listener
}

/**
 * 根据登录状态设置按钮文字
 */
@BindingAdapter("textWithLogin")
@JvmName("setLoginToggleText")
fun ToggleButton.textWithLogin(isLogin: Boolean) {
    // The texts are fixed English literals, not string resources.
    text = if (isLogin) "Login" else "Logout"
}

/**
 * 显示版本号
 */
@BindingAdapter("appVersion")
@JvmName("setAppVersion")
fun TextView.bindVersion(version: String?) {
    // A null version renders as "v.null", because format prints a null argument as "null".
    text = "v.%s".format(version)
}

@BindingAdapter("bindCountDownText")
fun bindCountDown(countDownView: CountDownView, countDownText: String?) {
    // Null leaves the countdown showing its previous text.
    countDownText ?: return
    countDownView.setTimeRemains(countDownText)
}

@BindingAdapter("bindFailedConditions")
fun bindFailedConditions(requirementView: DeletionFailedConditionsView, list: List<AccountDeleteFailedConditionUiStates>?) {
    // A null list keeps the view's previous data; an empty list is still passed to setData.
    list ?: return
    requirementView.setData(list)
}

@BindingAdapter("bindImgSrc")
@JvmName("setImageResId")
fun showImageResId(imageView: ImageView, resId: Int) {
    imageView.setImageResource(resId)
}

@BindingAdapter("bindLongClick")
@JvmName("setLongClickAction")
fun View.bindLongClick(block: () -> Unit) {
    // Returning true consumes the long press, so no click is performed after it.
    setOnLongClickListener {
        block.invoke()
        true
    }
}

@BindingAdapter("bindRequirements")
@JvmName("setRequirements")
fun bindRequirements(requirementView: DeletionRequirementsView, list: List<DeletionRequirementsUiStates>?) {
    // Same null handling as bindFailedConditions: null keeps the previous data, an empty list is
    // passed on.
    list ?: return
    requirementView.setData(list)
}

