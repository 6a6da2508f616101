/*
 * Builds the app's common modal dialog in several content variants. A caller picks one `Builder`
 * subclass, sets buttons, texts, icons and flags, then calls `create` or `show` with an Activity
 * context. `create` builds the dialog, attaches the owner activity and passes the builder to
 * `setupContent`. That method inflates the shared frame, wires the two buttons and picks the
 * `SubLayout` object that fills the inner container for that builder type. `show` and `dismiss`
 * only act while the owner activity is not gone. `PictureSetting` can be read from or written to a
 * `Bundle` under fixed keys.
 */
package app.dialog3

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import app.common.isActivityGone
import app.common.setGone
import app.common.setVisible
import app.databinding.CommonDialogBinding2
import app.databinding.CommonDialogImgTitleMessageBinding
import app.imageview.ImageLoadListener
import app.log.LoggerFacade
import app.util.DensityUtils
import app.AppContextHolder
import com.pellavio.android.image.service.EnumAsyncImageScaleType
import com.dalveren.android.base.roboto.widget.RobotoRadioButton
import com.dalveren.foody.driver.my.R

/**
 * Instances come only from `Builder.create`, because the constructor is private. The dialog
 * listens for its own button and background clicks and sends each one to the listener stored for
 * it.
 */
class CommonDialog private constructor(context: Context, themeId: Int) : Dialog(context, themeId), View.OnClickListener {

    /**
     * Set from the builder's positive button in `setupContent`. It stays null when no positive
     * button was configured, and then positive clicks do nothing.
     */
    private var positiveListener: ClickListenerWrapper? = null
    /**
     * Set only when the negative button has non-blank text, so a hidden negative button never
     * holds a listener.
     */
    private var negativeListener: ClickListenerWrapper? = null

    /**
     * Assigned only in `setupContent` when it gets a non-null builder. Reading it before `create`
     * has run would throw.
     */
    private lateinit var binding: CommonDialogBinding2

    /**
     * `setupContent` returns at once here because no builder is passed. The real content is built
     * later, when `create` calls `setupContent(this)`.
     */
    init {
        setupContent()
    }

    /**
     * Each builder carries the common button, cancel and dismiss settings, and its subclass
     * decides which sub-layout is inflated. A null builder leaves the dialog without content.
     */
    private fun setupContent(builder: Builder? = null) {
        if (builder == null) {
            return
        }

        // The inflated root becomes the dialog's content view before any child views are
        // configured.
        binding = CommonDialogBinding2.inflate(layoutInflater).also {
            setContentView(it.root)
        }

        // Both buttons route to `onClick`, which decides the action by view id.
        binding.positiveBtn.setOnClickListener(this)
        binding.negative.setOnClickListener(this)

        // A dismiss listener is installed on every call, even when it is null.
        setOnDismissListener(builder.dismissListener)
        // Background click handlers and the cancel listener are attached only when the builder is
        // cancelable. A non-cancelable dialog therefore ignores taps on its container.
        if (builder.cancelable) {
            binding.dialogContainer.setOnClickListener(this)
            binding.dialogLayout.setOnClickListener(this)
            setOnCancelListener(builder.cancelListener)
        }
        // The positive button's text and color are applied only when a setting exists. A null
        // `text` in the setting clears the button label.
        builder.positiveButton?.let {
            binding.positiveBtn.text = it.text
            // A null color falls back to the brand color resource. `setPositiveButton` always
            // passes a color, so this fallback only applies to a `ButtonSetting` built directly
            // with a null color.
            binding.positiveBtn.setTextColor(it.color ?: context.resources.getColor(Colors.getLayoutId()))
            positiveListener = ClickListenerWrapper(it.clickListener, it.dismissIfClick)
        }

        // The negative button is either fully configured or hidden; see `setupNegativeButton`.
        setupNegativeButton(builder.negativeButton)

        // The `when` covers every `Builder` subclass, so each builder type maps to exactly one
        // sub-layout in the shared container.
        when (builder) {
            is Builder.TitleBuilder -> SubLayout.TitleSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.IconMessageBuilder -> SubLayout.IconMessageSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.TitleMessageBuilder -> SubLayout.TitleMessageSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.IconTitleMessageBuilder -> SubLayout.IconTitleMessageSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.VersionUpdateBuilder -> SubLayout.VersionUpdateSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.ImageTitleMessageBuilder -> SubLayout.ImageTitleMessageSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.IconTitleBuilder -> SubLayout.IconTitleSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
            is Builder.ChoiceBuilder -> SubLayout.ChoiceSubLayout.inflateInto(layoutInflater, binding.subLayoutContainer, builder)
        }
    }

    /**
     * Dismissing is skipped while the owner activity is gone. `dismissDialog` is the way to call
     * the base dismiss without this check.
     */
    override fun dismiss() {
        if (canShow()) {
            super.dismiss()
        }
    }

    /**
     * The button is shown only for a non-null config with non-blank text. In every other case,
     * such as a null config or text of "" or "  ", the button is gone and `negativeListener` stays
     * unset.
     */
    private fun setupNegativeButton(config: ButtonSetting?) {
        if (config != null) {
            // This destructures the four `ButtonSetting` fields in declaration order: text,
            // listener, color, dismissIfClick.
            val (text, clickListener, color, dismissIfClick) = config
            if (!text.isNullOrBlank()) {
                binding.negative.setVisible()
                binding.negative.text = text
                // A null color falls back to the black-87 resource returned by
                // `Colors.getCancelListener`.
                binding.negative.setTextColor(color ?: context.resources.getColor(Colors.getCancelListener()))
                negativeListener = ClickListenerWrapper(clickListener, dismissIfClick)
                return
            }
        }
        binding.negative.setGone()
    }

    /**
     * The button's own listener runs first, then the dialog dismisses if that button was set up
     * with `dismissIfClick`. A button with a null listener can still dismiss the dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.positive -> positiveListener?.run {
                clickListener?.onClick(this@CommonDialog, DialogInterface.BUTTON_POSITIVE)
                if (dismissAfterClick) {
                    dismiss()
                }
            }
            R.id.negative -> negativeListener?.run {
                clickListener?.onClick(this@CommonDialog, DialogInterface.BUTTON_NEGATIVE)
                if (dismissAfterClick) {
                    dismiss()
                }
            }
            // A tap on the root view cancels the dialog, which fires the cancel listener. That
            // listener is set in `create` and again in `setupContent` when the dialog is
            // cancelable.
            R.id.common_dialog_root -> cancel()
        }
    }

    /**
     * Showing is skipped while the owner activity is gone. `create` sets the owner activity before
     * `show` can be reached, so this check has an activity to test.
     */
    override fun show() {
        if (canShow()) {
            super.show()
        }
    }

    /**
     * Shared by `show` and `dismiss`. It returns false when `isActivityGone` reports the owner
     * activity as gone.
     */
    private fun canShow(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    /**
     * Calls the base `Dialog.dismiss` directly and skips the owner-activity check in the
     * overridden `dismiss`.
     */
    fun dismissDialog() {
        super.dismiss()
    }

    // //////////////////SUBVIEW/////////////////////////////////////////////////////////////////////////

    private data class ClickListenerWrapper(
        val clickListener: DialogInterface.OnClickListener?,
        val dismissAfterClick: Boolean
    )

    /**
     * Holds color resource ids used as defaults for the positive (brand) and negative (black-87)
     * buttons. The returned values are resource ids and must go through `getColor` before use.
     */
    private object Colors {
        @ColorRes
        private val BRAND_COLOR = R.color.brand

        @ColorRes
        private val BLACK_87_COLOR = R.color.black_87

        fun getLayoutId(): Int = BRAND_COLOR

        fun getCancelListener(): Int = BLACK_87_COLOR
    }

    /**
     * `color` holds a resolved ARGB value, not a resource id. When `dismissIfClick` is true, the
     * dialog closes after the button's listener runs.
     */
    data class ButtonSetting(
        val text: String?,
        val clickListener: DialogInterface.OnClickListener?,
        @ColorInt
        val color: Int?,
        val dismissIfClick: Boolean
    )

    /**
     * Each object inflates its layout into the dialog's container, attaching it at once (the
     * `true` argument), and then binds the builder's fields to the views found in that layout.
     */
    private sealed class SubLayout<T : Builder>(val layoutId: Int) {

        /**
         * Hides the view for null or empty text and still assigns the text, so a reused view never
         * shows stale content.
         */
        protected fun bindSpannableText(view: TextView, string: SpannableString?) {
            view.isVisible = !string.isNullOrEmpty()
            view.text = string
        }

        protected fun bindText(view: TextView, string: String?) {
            view.isVisible = !string.isNullOrEmpty()
            view.text = string
        }

        object TitleSubLayout : SubLayout<Builder.TitleBuilder>(R.layout.common_dialog_title_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.TitleBuilder) {
                val titleTextView = inflater.inflate(layoutId, container, true)
                    .findViewById<TextView>(R.id.title_title)
                bindSpannableText(titleTextView, builder.title)
            }
        }

        object IconMessageSubLayout :
            SubLayout<Builder.IconMessageBuilder>(R.layout.common_dialog_icon_message_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.IconMessageBuilder) {
                inflater.inflate(layoutId, container, true).run {
                    findViewById<ImageView>(R.id.icon_message_icon).setImageResource(builder.iconRes)
                    bindSpannableText(findViewById(R.id.icon_message_message), builder.message)
                }
            }
        }

        object TitleMessageSubLayout :
            SubLayout<Builder.TitleMessageBuilder>(R.layout.common_dialog_title_message_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.TitleMessageBuilder) {
                inflater.inflate(layoutId, container, true).run {
                    bindText(findViewById(R.id.title_message_title), builder.title)
                    bindSpannableText(findViewById(R.id.title_message_message), builder.message)
                    // The message can be scrolled inside its view when it is longer than the space
                    // it gets.
                    findViewById<TextView>(R.id.title_message_message).movementMethod = ScrollingMovementMethod.getInstance()
                    // The gravity is applied to both title and message only when the builder set
                    // one; otherwise the layout's own gravity stays.
                    builder.gravity?.run {
                        findViewById<TextView>(R.id.title_message_title).gravity = this
                        findViewById<TextView>(R.id.title_message_message).gravity = this
                    }
                }
            }
        }

        object IconTitleMessageSubLayout : SubLayout<Builder.IconTitleMessageBuilder>(R.layout.common_dialog_icon_title_message_sub_layout) {

            fun inflateInto(
                inflater: LayoutInflater,
                container: FrameLayout,
                builder: Builder.IconTitleMessageBuilder
            ) {
                inflater.inflate(layoutId, container, true).run {
                    findViewById<ImageView>(R.id.icon_title_message_icon).setImageResource(builder.iconRes)
                    bindText(findViewById(R.id.icon_title_message_title), builder.title)
                    bindSpannableText(findViewById(R.id.icon_title_message_message), builder.message)
                    // The builder's gravity value is assigned to the message's `textAlignment`,
                    // and only when it is non-null.
                    builder.gravity?.run {
                        findViewById<TextView>(R.id.icon_title_message_message).textAlignment = this
                    }
                }
            }
        }

        object VersionUpdateSubLayout :
            SubLayout<Builder.VersionUpdateBuilder>(R.layout.common_dialog_update_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.VersionUpdateBuilder) {
                inflater.inflate(layoutId, container, true).run {
                    // The version and content views are each hidden when their text is null or
                    // blank. A content set with `setContent(null, ...)` becomes an empty string
                    // and is therefore hidden.
                    findViewById<TextView>(R.id.app_version).run {
                        if (builder.version.isNullOrBlank()) {
                            setGone()
                        } else {
                            setVisible()
                            text = builder.version
                        }
                    }
                    findViewById<TextView>(R.id.update_content).run {
                        if (builder.content.isNullOrBlank()) {
                            setGone()
                        } else {
                            setVisible()
                            text = builder.content
                        }
                    }
                }
            }
        }

        object ImageTitleMessageSubLayout :
            SubLayout<Builder.ImageTitleMessageBuilder>(R.layout.common_dialog_img_title_message_layout) {

            /**
             * This sub-layout is bound through a generated binding instead of `findViewById`,
             * which the other sub-layouts use.
             */
            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.ImageTitleMessageBuilder) {
                // This object is a singleton, so the binding is kept local and no views outlive
                // the dialog.
                val binding = CommonDialogImgTitleMessageBinding.inflate(inflater, container)

                // A missing setting becomes a default `PictureSetting` with a null url, so the
                // image is hidden.
                val ps = builder.setting ?: PictureSetting()
                // A null or blank url hides the image view, while the title and message are still
                // bound.
                if (ps.url.isNullOrBlank()) {
                    binding.imgTitleMsgImg.visibility = View.GONE
                } else {
                    // Reuses the existing ConstraintLayout params when present, or else creates
                    // width MATCH_PARENT (-1) and height 0. A height of 0 lets `dimensionRatio`
                    // decide the height, so "1:1" gives a square.
                    with(binding.imgTitleMsgImg) {
                        (layoutParams as? ConstraintLayout.LayoutParams
                            ?: ConstraintLayout.LayoutParams(-1, 0)).also {
                            it.dimensionRatio = ps.ratio
                            layoutParams = it
                        }
                        // The scale type is set before loading starts. The loader listener, if
                        // any, is passed through from the setting.
                        setActualScaleType(ps.scaleType)
                        binding.imgTitleMsgImg.loadFile(ps.url, listener = ps.loadingListener)
                        // `let` on a non-null Int always runs, so the error holder is set even
                        // when the placeholder is 0.
                        ps.errorPlaceHolder.let { setErrorHolder(it, EnumAsyncImageScaleType.CENTER_CROP) }
                    }
                }

                bindText(binding.imgTitleMsgTitle, builder.title)
                bindText(binding.imgTitleMsgMsg, builder.message)
            }
        }

        object IconTitleSubLayout : SubLayout<Builder.IconTitleBuilder>(R.layout.common_dialog_icon_title_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.IconTitleBuilder) {
                inflater.inflate(layoutId, container, true).run {
                    findViewById<ImageView>(R.id.icon_title_message_icon).setImageResource(builder.iconRes)
                    bindText(findViewById(R.id.icon_title_message_title), builder.title)
                }
            }
        }

        object ChoiceSubLayout :
            SubLayout<Builder.ChoiceBuilder>(R.layout.common_dialog_icon_title_message_selector_sub_layout) {

            fun inflateInto(inflater: LayoutInflater, container: FrameLayout, builder: Builder.ChoiceBuilder) {
                inflater.inflate(layoutId, container, true).run {
                    findViewById<ImageView>(R.id.icon_title_message_icon).setImageResource(builder.iconRes)
                    bindText(findViewById(R.id.icon_title_message_title), builder.title)
                    bindText(findViewById(R.id.icon_title_message_message), builder.message)

                    // Add choices.
                    findViewById<View>(R.id.choice_group_container).apply {
                        // The choice container is shown only when the builder has at least one
                        // choice.
                        visibility = if (builder.choices.isNotEmpty()) View.VISIBLE else View.GONE
                    }

                    val group = findViewById<RadioGroup>(R.id.choice_group)
                    // One radio button is added per string, in list order. Duplicate strings
                    // produce separate buttons because each one gets its own generated id.
                    for (content in builder.choices) {
                        group.addView(
                            RobotoRadioButton(context).apply {
                                text = content
                                buttonDrawable = resources.getDrawable(R.drawable.radio_button_selector)
                                textSize = 14f
                                setTextColor(resources.getColor(R.color.black_65))
                                // `RadioGroup` tracks its checked button by id, so each button
                                // needs a unique id for the checked-change callback to report it.
                                id = View.generateViewId()
                                // Only the left padding is converted from 12 dp. The top padding
                                // of 10 is passed as raw pixels.
                                setPadding(DensityUtils.dpToPx(context, 12), 10, 0, 0)
                            },
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    }

                    // Checked changes are forwarded to the builder's listener when it is set. The
                    // listener receives the generated id, not the choice index.
                    group.setOnCheckedChangeListener { group, checkedId ->
                        builder.listener?.onCheckedChanged(group, checkedId)
                    }
                }
            }
        }
    }

    /**
     * The common settings are readable by `CommonDialog` but set only through the fluent setters.
     * Subclasses add their own content fields and are matched by type in `setupContent`.
     */
    sealed class Builder {

        var positiveButton: ButtonSetting? = null
            private set
        var negativeButton: ButtonSetting? = null
            private set
        /**
         * It is applied twice: as `Dialog.setCancelable` in `create`, and in `setupContent` as the
         * switch for background click handling.
         */
        var cancelable = false
            private set
        var cancelListener: DialogInterface.OnCancelListener? = null
            private set
        var dismissListener: DialogInterface.OnDismissListener? = null
            private set

        @JvmOverloads
        fun setNegativeButton(
            text: String?,
            listener: DialogInterface.OnClickListener?,
            @ColorInt color: Int = AppContextHolder.appContext.resources.getColor(Colors.getCancelListener()),
            dismissIfClick: Boolean = true
        ): Builder {
            negativeButton = ButtonSetting(text, listener, color, dismissIfClick)
            return this
        }

        @JvmOverloads
        fun setPositiveButton(
            text: String?,
            listener: DialogInterface.OnClickListener?,
            @ColorInt color: Int = AppContextHolder.appContext.resources.getColor(Colors.getLayoutId()),
            dismissIfClick: Boolean = true
        ): Builder {
            positiveButton = ButtonSetting(text, listener, color, dismissIfClick)
            return this
        }

        /**
         * Unlike the other setters it returns nothing, so it cannot be chained, and a null setting
         * removes the positive button.
         */
        fun setPositiveButtonSetting(setting: ButtonSetting?) {
            positiveButton = setting
        }

        /**
         * Calling it with no listener clears any cancel listener set earlier.
         */
        fun setCancelable(cancelable: Boolean, listener: DialogInterface.OnCancelListener? = null): Builder {
            this.cancelable = cancelable
            cancelListener = listener
            return this
        }

        /**
         * Only the first match is styled bold and recolored, and the passed `SpannableString`
         * itself is changed and returned. For example, text "Pay 5 now" with highlight "5" gives
         * index 4, and the spans cover [4, 5). A null, empty or absent highlight leaves the text
         * unchanged.
         */
        protected fun highlightText(string: SpannableString, highLightString: String?): SpannableString {
            if (highLightString == null || highLightString.isEmpty()) {
                return string
            } else {
                val index = string.toString().indexOf(highLightString)
                return if (index == -1) {
                    string
                } else {
                    string.also {
                        it.setSpan(
                            StyleSpan(Typeface.BOLD),
                            index,
                            index + highLightString.length,
                            0
                        )
                        it.setSpan(
                            ForegroundColorSpan(
                                AppContextHolder.appContext.resources.getColor(com.dalveren.shpssdk.R.color.black87)
                            ),
                            index,
                            index + highLightString.length,
                            0
                        )
                    }
                }
            }
        }

        /**
         * The context must be an Activity, or an `IllegalArgumentException` is thrown. The owner
         * activity is set before content setup so that later `show` and `dismiss` calls can check
         * it.
         */
        fun create(context: Context): CommonDialog {
            val ownerActivity = context as? Activity
                ?: throw IllegalArgumentException("missing owner activity")
            return CommonDialog(ownerActivity, R.style.Common_Dialog).also {
                it.setOwnerActivity(ownerActivity)
                it.setCancelable(cancelable)
                it.setOnCancelListener(cancelListener)
                // then attach this builder to dialog
                it.setupContent(this)
            }
        }

        /**
         * Returns the dialog even when `show` skipped display because the owner activity was gone.
         */
        fun show(context: Context): CommonDialog {
            return create(context).also {
                it.show()
            }
        }

        /**
         * Identical to `show`; it only delegates.
         */
        fun show3(context: Context): CommonDialog = show(context)

        /**
         * Shown with a drawable icon and a plain title. The icon defaults to `dialog_icon_warn`.
         */
        class IconTitleBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var title: String? = null
                private set

            fun setIcon(@DrawableRes icon: Int): IconTitleBuilder {
                iconRes = icon
                return this
            }

            fun setTitle(title: String): IconTitleBuilder {
                this.title = title
                return this
            }
        }

        /**
         * The message is kept as a `SpannableString` so that `setMessage` can add the highlight
         * spans.
         */
        class IconTitleMessageBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var title: String? = null
                private set
            var message: SpannableString? = null
            var gravity: Int? = null
                private set

            fun setIcon(@DrawableRes icon: Int): IconTitleMessageBuilder {
                iconRes = icon
                return this
            }

            fun setTitle(title: String): IconTitleMessageBuilder {
                this.title = title
                return this
            }

            fun setGravity(gravity: Int?): IconTitleMessageBuilder {
                this.gravity = gravity
                return this
            }

            fun setMessage(msg: String, highLightMessage: String? = null): IconTitleMessageBuilder {
                val str = SpannableString(msg)
                message = highlightText(str, highLightMessage)
                return this
            }
        }

        /**
         * Shown with an icon and a message, with no title. The icon defaults to
         * `dialog_icon_warn`.
         */
        class IconMessageBuilder : Builder() {
            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
            var message: SpannableString? = null

            fun setIcon(@DrawableRes icon: Int): IconMessageBuilder {
                iconRes = icon
                return this
            }

            fun setMessage(msg: String, highLightMessage: String? = null): IconMessageBuilder {
                val str = SpannableString(msg)
                message = highlightText(str, highLightMessage)
                return this
            }
        }

        /**
         * The optional gravity applies to both title and message in `TitleMessageSubLayout`.
         */
        class TitleMessageBuilder : Builder() {
            var title: String? = null
                private set
            var message: SpannableString? = null
            var gravity: Int? = null
                private set

            fun setTitle(title: String): TitleMessageBuilder {
                this.title = title
                return this
            }

            fun setGravity(gravity: Int?): TitleMessageBuilder {
                this.gravity = gravity
                return this
            }

            fun setMessage(msg: String, highLightMessage: String? = null): TitleMessageBuilder {
                val str = SpannableString(msg)
                message = highlightText(str, highLightMessage)
                return this
            }
        }

        class VersionUpdateBuilder : Builder() {
            var version: String? = null
                private set
            var content: SpannableString? = null

            fun setVersion(version: String?): VersionUpdateBuilder {
                this.version = version
                return this
            }

            fun setContent(s: String?, highLightMessage: String?): VersionUpdateBuilder {
                // A null string becomes empty, which `VersionUpdateSubLayout` then hides.
                val str = SpannableString(s.orEmpty())
                content = highlightText(str, highLightMessage)
                return this
            }
        }

        /**
         * The message is plain text with no highlighting. The image comes from `setting`, which is
         * read as a default `PictureSetting` when unset.
         */
        class ImageTitleMessageBuilder : Builder() {
            var title: String? = null
                private set
            var message: String? = null
                private set
            var setting: PictureSetting? = null
                private set

            fun setSetting(setting: PictureSetting): ImageTitleMessageBuilder {
                this.setting = setting
                return this
            }

            fun setTitle(title: String): ImageTitleMessageBuilder {
                this.title = title
                return this
            }

            fun setMessage(msg: String): ImageTitleMessageBuilder {
                message = msg
                return this
            }
        }

        /**
         * The title is the only content and may carry a highlighted part.
         */
        class TitleBuilder : Builder() {
            var title: SpannableString? = null

            fun setTitle(title: String, highLightString: String? = null): TitleBuilder {
                val str = SpannableString(title)
                this.title = highlightText(str, highLightString)
                return this
            }
        }

        class ChoiceBuilder : Builder() {
            var listener: RadioGroup.OnCheckedChangeListener? = null
            var title: String? = null
            var message: String? = null

            /**
             * The list is read once when the dialog is created. Entries added afterwards do not
             * add radio buttons.
             */
            var choices: ArrayList<String> = ArrayList()

            @DrawableRes
            var iconRes: Int = R.drawable.dialog_icon_warn
        }
    }

    /**
     * The default `errorPlaceHolder` of 0 means no drawable was given. `ratio` uses the
     * width:height form that ConstraintLayout's `dimensionRatio` expects.
     */
    data class PictureSetting(
        var url: String? = null,
        @DrawableRes
        var errorPlaceHolder: Int = 0,
        var scaleType: EnumAsyncImageScaleType = EnumAsyncImageScaleType.CENTER_CROP,
        var ratio: String = "1:1",
        var loadingListener: ImageLoadListener? = null
    ) {
        /**
         * Reads and writes the same four bundle keys. `writeToBundle` always stores the ratio
         * "295:154" and the default scale type.
         */
        companion object PictureSettingParser {
            val DEFAULT_SCALE_TYPE = EnumAsyncImageScaleType.CENTER_CROP.name

            /**
             * Returns null for a null bundle or a blank url, so a caller can tell that no picture
             * was configured. The loading listener is never restored from a bundle.
             */
            fun fromBundle(bundle: Bundle?): PictureSetting? {
                bundle ?: return null

                val url = bundle.getString("picture_url", "")
                if (url.isBlank()) {
                    return null
                }

                val errPlaceholder = bundle.getInt("load_error_placeholder", 0)
                // When the key is missing, the ratio falls back to the same value that
                // `writeToBundle` stores.
                val ratio = bundle.getString("picture_ratio", "295:154")
                val scaleType = bundle.getString("picture_scale_type", DEFAULT_SCALE_TYPE)

                // `valueOf` throws for a name that matches no enum constant. That case is logged
                // and falls back to CENTER_CROP instead of failing.
                val scale = try {
                    EnumAsyncImageScaleType.valueOf(scaleType)
                } catch (e: Exception) {
                    LoggerFacade.warn("PictureSetting") { e.message.toString() }
                    EnumAsyncImageScaleType.CENTER_CROP
                }

                return PictureSetting(url, errPlaceholder, scale, ratio)
            }

            /**
             * This is an extension inside the companion object, so it can only be called with
             * `PictureSettingParser` in scope. It stores the url and placeholder, and fixed values
             * for ratio and scale type.
             */
            fun Bundle.writeToBundle(url: String, @DrawableRes errPlaceHolder: Int) {
                putString("picture_url", url)
                putString("picture_ratio", "295:154")
                putString("picture_scale_type", DEFAULT_SCALE_TYPE)
                putInt("load_error_placeholder", errPlaceHolder)
            }
        }
    }
}
