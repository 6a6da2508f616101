/*
 * Connects a native amount-input view to React Native as a view manager. React props reach the
 * view through the annotated setters. Padding from the style diff is converted from dp to pixels
 * in updateProperties before the base class applies the other props. Named commands from
 * JavaScript map to integer ids in getCommandsMap and are dispatched in receiveCommand.
 * addEventEmitters wires the inner edit text's text and focus changes back to JavaScript as
 * onChange, onFocus, onBlur and onEndEditing direct events.
 */
package com.dalveren.foody.driver.react.viewmanager.edittext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo

import app.AppContextHolder
import app.log.LoggerFacade

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.annotations.ReactProp
import com.dalveren.react.anotation.ReactViewManager
import com.dalveren.react.module.BaseViewManager

import util.DensityUtils

import react.amountinput.AmountInputView
import react.amountinput.BlurEvent
import react.amountinput.EndEditingEvent
import react.amountinput.FocusEvent
import react.amountinput.TextChangeEvent

@ReactViewManager("AmountTextInput")
@Deprecated("NoUse")
class AmountEditTextViewManager : BaseViewManager<AmountInputView>() {
    /**
     * Each command name is paired with the id of the same suffix in getCommandsMap, and
     * receiveCommand switches on those ids, so a name and its id must change together.
     */
    companion object {
        private const val COMMAND_SET_TEXT = "setText"
        private const val COMMAND_FOCUS_TEXT = "focus"
        private const val COMMAND_BLUR_TEXT = "blur"
        private const val COMMAND_CLEAR_TEXT = "clear"

        private const val COMMAND_ID_SET_TEXT = 0
        private const val COMMAND_ID_FOCUS_TEXT = 1
        private const val COMMAND_ID_BLUR_TEXT = 2
        private const val COMMAND_ID_CLEAR_TEXT = 3

        private const val TAG = "AmountEditTextViewManager"

        private const val KEYBOARD_TYPE_NUMBER_PAD = "number-pad"
        private const val KEYBOARD_TYPE_DECIMAL_PAD = "decimal-pad"
    }

    /**
     * JavaScript sends commands by name, and this map turns each name into the integer commandId
     * that receiveCommand receives.
     */
    override fun getCommandsMap(): MutableMap<String, Int> {
        return MapBuilder.of(
            COMMAND_SET_TEXT, COMMAND_ID_SET_TEXT,
            COMMAND_FOCUS_TEXT, COMMAND_ID_FOCUS_TEXT,
            COMMAND_BLUR_TEXT, COMMAND_ID_BLUR_TEXT,
            COMMAND_CLEAR_TEXT, COMMAND_ID_CLEAR_TEXT,
        )
    }

    /**
     * Each native event name maps to the registrationName of the JavaScript prop callback that
     * receives it, and these names must match the events dispatched in addEventEmitters.
     */
    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> {
        return MapBuilder.of<String, Any>(
            "onChange", MapBuilder.of<String, String>("registrationName", "onChange"),
            "onFocus", MapBuilder.of<String, String>("registrationName", "onFocus"),
            "onBlur", MapBuilder.of<String, String>("registrationName", "onBlur"),
            "onEndEditing", MapBuilder.of<String, String>("registrationName", "onEndEditing")
        )
    }

    @ReactProp(name = "autoFormat")
    fun setAutoFormat(
        reactEditText: AmountInputView,
        autoFormat: Int
    ) {
        reactEditText.setAutoFormat(autoFormat)
    }

    @ReactProp(name = "backgroundColor")
    fun setBackgroundColor(
        reactEditText: AmountInputView,
        backgroundColor: Double
    ) {
        // The color arrives as a JavaScript number (a Double) and is truncated to an Int before it
        // reaches the view.
        reactEditText.setTextBackgroundColor(backgroundColor.toInt())
    }

    @ReactProp(name = "country")
    fun setCountry(
        reactEditText: AmountInputView,
        country: String?
    ) {
        // A null country is ignored, so the view keeps whatever country it had before.
        if (country != null) {
            reactEditText.setCountry(country)
        }
    }

    @ReactProp(name = "fontFamily")
    fun setFontFamily(
        reactEditText: AmountInputView,
        fontFamily: String?
    ) {
        reactEditText.setFontFamily(fontFamily)
    }

    @ReactProp(name = "fontSize")
    fun setFontSize(
        reactEditText: AmountInputView,
        fontSize: Float
    ) {
        reactEditText.setFontSize(fontSize)
    }

    @ReactProp(name = "groupCount")
    fun setGroupCount(
        reactEditText: AmountInputView,
        groupCount: Int
    ) {
        reactEditText.setGroupCount(groupCount)
    }

    @ReactProp(name = "maxLength")
    fun setMaxLength(
        reactEditText: AmountInputView,
        maxLength: Int
    ) {
        reactEditText.setMaxLength(maxLength)
    }

    @ReactProp(name = "keyboardType")
    fun setKeyboardType(
        reactEditText: AmountInputView,
        keyboardType: String?
    ) {
        // Only "number-pad" and "decimal-pad" change the keyboard: number-pad gives plain numeric
        // input, and decimal-pad adds the decimal flag to the number class. Null or any other
        // string leaves the current keyboard type unchanged.
        if (keyboardType != null) {
            when (keyboardType) {
                KEYBOARD_TYPE_NUMBER_PAD -> {
                    reactEditText.setKeyboardType(EditorInfo.TYPE_CLASS_NUMBER)
                }
                KEYBOARD_TYPE_DECIMAL_PAD -> {
                    reactEditText.setKeyboardType(EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_FLAG_DECIMAL)
                }
            }
        }
    }

    @ReactProp(name = "placeholder")
    fun setPlaceHolder(
        reactEditText: AmountInputView,
        placeHolder: String
    ) {
        reactEditText.setPlaceHolder(placeHolder)
    }

    @ReactProp(name = "placeholderTextColor")
    fun setPlaceHolderTextColor(
        reactEditText: AmountInputView,
        placeHolderTextColor: String
    ) {
        reactEditText.setPlaceHolderTextColor(placeHolderTextColor)
    }

    @ReactProp(name = "prefix")
    fun setPrefixText(
        reactEditText: AmountInputView,
        prefixText: String?
    ) {
        reactEditText.setPrefixText(prefixText)
    }

    @ReactProp(name = "prefixTextColor")
    fun setPrefixTextColor(
        reactEditText: AmountInputView,
        prefixTextColor: String
    ) {
        reactEditText.setPrefixTextColor(prefixTextColor)
    }

    @ReactProp(name = "prefixTextTypeface")
    fun setPrefixTextTypeface(
        reactEditText: AmountInputView,
        type: Int
    ) {
        reactEditText.setPrefixTextTypeface(type)
    }


    @ReactProp(name = "separator")
    fun setSeparator(
        reactEditText: AmountInputView,
        separator: String?
    ) {
        reactEditText.setSeparator(separator)
    }

    @ReactProp(name = "textAlign")
    fun setTextAlign(
        reactEditText: AmountInputView,
        textAlign: String?
    ) {
        reactEditText.setTextAlign(textAlign)
    }

    @ReactProp(name = "color", customType = "Color")
    fun setTextColor(
        reactEditText: AmountInputView,
        color: Int
    ) {
        reactEditText.setTextColor(color)
    }

    @ReactProp(name = "text")
    fun setText(
        reactEditText: AmountInputView,
        text: String?
    ) {
        // A null text prop is skipped rather than clearing the field. Prop-driven text is always
        // set with the processing flag false.
        if (text != null) {
            reactEditText.setAmountText(text, false)
        }
    }

    @ReactProp(name = "typeface")
    fun setTypeface(
        reactEditText: AmountInputView,
        typeface: Int
    ) {
        reactEditText.setTypeface(typeface)
    }

    override fun updateProperties(
        viewToUpdate: AmountInputView,
        props: ReactStylesDiffMap?
    ) {
        // Padding is read here from the raw prop map because it is applied to the view's inner
        // padding, in pixels, rather than as a layout style. Padding values are JavaScript numbers
        // (Doubles), and the as? casts yield null for absent or non-numeric entries.
        props?.toMap()?.run {
            var horizontalPadding = get("padding") as? Double
            val paddingLeft = get("paddingLeft") as? Double
            val paddingTop = get("paddingTop") as? Double
            val paddingRight = get("paddingRight") as? Double
            val paddingBottom = get("paddingBottom") as? Double
            // A uniform "padding" value takes priority: it is truncated to an Int dp value (8.7
            // becomes 8), converted to pixels, and applied to all four sides. In that case the
            // per-side values read above are ignored.
            if (horizontalPadding != null){
                horizontalPadding = DensityUtils.dp2px(
                    AppContextHolder.getAppContext(),
                    horizontalPadding.toInt(),
                ).run {
                    viewToUpdate.setInnerPadding(
                        this,
                        this,
                        this,
                        this
                    )
                    null
                }
            }else {
                // Without uniform padding, each side given in dp is converted to pixels. Any side
                // that is absent keeps the view's current padding, so sending only paddingLeft
                // changes just the left side.
                viewToUpdate.setInnerPadding(
                    paddingLeft?.run {
                        DensityUtils.dp2px(AppContextHolder.getAppContext(), this.toInt())
                    } ?: viewToUpdate.paddingLeft,
                    paddingTop?.run {
                        DensityUtils.dp2px(AppContextHolder.getAppContext(), this.toInt())
                    } ?: viewToUpdate.paddingTop,
                    paddingRight?.run {
                        DensityUtils.dp2px(AppContextHolder.getAppContext(), this.toInt())
                    } ?: viewToUpdate.paddingRight,
                    paddingBottom?.run {
                        DensityUtils.dp2px(AppContextHolder.getAppContext(), this.toInt())
                    } ?: viewToUpdate.paddingBottom,
                )
            }
        }
        // The base implementation runs after the padding handling and applies the remaining props
        // through the @ReactProp setters.
        super.updateProperties(viewToUpdate, props)
    }

    /**
     * Handles the setText command's arguments: the first is the text and the optional second is
     * the processing flag. For example, ["12.50"] sets "12.50" with false, and ["12.50", true]
     * passes true. A null argument array or an empty one does nothing, and a null first string is
     * set as the empty string.
     */
    private fun setText(commandArgs: ReadableArray?, reactEditText: AmountInputView) {
        commandArgs?.let {
            if (commandArgs.size() <= 0) return
            val text = commandArgs.getString(0)
            val shouldProcess = if (commandArgs.size() > 1) {
                commandArgs.getBoolean(1)
            } else {
                false
            }
            reactEditText.setAmountText(text ?: "", shouldProcess)
        }
    }

    /**
     * Clicking anywhere on the container view moves focus to its inner edit text.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): AmountInputView {
        return AmountInputView(reactContext).apply {
            setOnClickListener {
                focusEditText()
            }
        }
    }

    override fun receiveCommand(
        reactEditText: AmountInputView,
        commandId: Int,
        commandArgs: ReadableArray?
    ) {
        // Every command is logged before dispatch. Ids not listed below are logged and then
        // otherwise ignored.
        LoggerFacade.debug(TAG) {
            "receive command : view = $reactEditText, commandId = $commandId"
        }
        when (commandId) {
            COMMAND_ID_SET_TEXT -> {
                setText(commandArgs, reactEditText)
            }
            COMMAND_ID_FOCUS_TEXT -> {
                reactEditText.focusEditText()
            }
            COMMAND_ID_BLUR_TEXT -> {
                // Blur clears focus on the container view. Any resulting focus loss in the inner
                // edit text is reported through the focus listener set in addEventEmitters.
                reactEditText.clearFocus()
            }
            COMMAND_ID_CLEAR_TEXT -> {
                // Clearing uses the prop setter above with an empty string, so it sets the text
                // with the processing flag false, just like a text prop would.
                setText(reactEditText, "")
            }
        }
    }

    /**
     * The listeners are attached to the inner edit text returned by getEditText, but every event
     * is tagged with the outer view's id so JavaScript routes it to this component.
     */
    override fun addEventEmitters(reactContext: ThemedReactContext, view: AmountInputView) {
        val reactEditText = view.getEditText()
        reactEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // One onChange event is sent for each text change, carrying the full current text and
            // a counter that increases with every change.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                reactContext.getNativeModule(UIManagerModule::class.java)!!.eventDispatcher.dispatchEvent(
                    TextChangeEvent(
                        view.id,
                        reactEditText.text.toString(), reactEditText.incrementAndGetEventCounter()
                    )
                )
            }

            override fun afterTextChanged(p0: Editable?) {
                // After each text change a new layout is requested for the container view.
                view.requestLayout()
            }
        })
        reactEditText.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            val dispatcher = reactContext.getNativeModule(
                UIManagerModule::class.java
            )!!.eventDispatcher
            // Gaining focus sends only onFocus. Losing focus sends onBlur and then onEndEditing
            // with the final text, in that order.
            if (hasFocus) {
                dispatcher.dispatchEvent(FocusEvent(view.id))
            } else {
                dispatcher.dispatchEvent(BlurEvent(view.id))
                dispatcher.dispatchEvent(
                    EndEditingEvent(
                        view.id,
                        reactEditText.text.toString()
                    )
                )
            }
        }
    }
}
