/*
 * Modal loading dialog with a looping Lottie animation and an optional title and message, whose
 * visibility follows a LoadingDialogType. Back presses and outside touches do not cancel it, and
 * it has no dim by default, so callers must dismiss it themselves. show and dismiss act only when
 * isOwnerActivityAlive passes; show plays the animation and hide pauses it.
 */
package com.dalveren.foody.driver.widgets

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import common.isActivityGone

class LoadingDialog(context: Context) : Dialog(context) {

    private lateinit var mView: View
    private lateinit var mContentView: RobotoTextView
    private lateinit var mTitleView: RobotoTextView
    private var lottieView: LottieAnimationView? = null
    private var dialogType = LoadingDialogType.LOADING


    enum class LoadingDialogType {
        LOADING,
        LOADING_TITLE, // with title only
        LOADING_TITLE_MESSAGE, // with message and title
        LOADING_MESSAGE// with message only
    }

    init {
        init(context)
    }

    fun init(context: Context) {
        // Only an Activity context records an owner, and show and dismiss test that owner through
        // isActivityGone.
        if (context is Activity) {
            ownerActivity = context
        }
        val inflater = LayoutInflater.from(context)
        mView = inflater.inflate(R.layout.common_loading_dialog, null, false)
        setContentView(mView)
        mTitleView = mView.findViewById(R.id.txt_title)
        mContentView = mView.findViewById(R.id.txt_content)
        lottieView = mView.findViewById<LottieAnimationView>(R.id.lottie_view).apply {
            setAnimation("loading.json")
            repeatCount = LottieDrawable.INFINITE
        }
        // Must follow the findViewById calls, because updateVisibility reads the lateinit title
        // and content views and would throw before they are set.
        updateVisibility()
        window?.setDimAmount(0f)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun dismiss() {
        // When the owner is gone, dismiss is skipped entirely and the dialog keeps its showing
        // state.
        if (isOwnerActivityAlive()) {
            super.dismiss()
            lottieView?.clearAnimation()
        }
    }

    /**
     * The new type takes effect at once. setTitleText and setContent only set text, so text on a
     * hidden view stays hidden until a type that shows it is chosen.
     */
    fun setDialogType(dialogType: LoadingDialogType) {
        this.dialogType = dialogType
        updateVisibility()
    }

    fun updateVisibility() {
        when(dialogType) {
            LoadingDialogType.LOADING -> {
                mContentView.visibility = View.GONE
                mTitleView.visibility = View.GONE
            }
            LoadingDialogType.LOADING_TITLE -> {
                mContentView.visibility = View.GONE
                mTitleView.visibility = View.VISIBLE
            }
            LoadingDialogType.LOADING_TITLE_MESSAGE -> {
                mContentView.visibility = View.VISIBLE
                mTitleView.visibility = View.VISIBLE
            }
            LoadingDialogType.LOADING_MESSAGE -> {
                mContentView.visibility = View.VISIBLE
                mTitleView.visibility = View.GONE
            }
        }
    }

    /**
     * Unlike show and dismiss, hide skips the owner check. It pauses the animation rather than
     * clearing it, so a later show plays it again.
     */
    override fun hide() {
        super.hide()
        lottieView?.pauseAnimation()
    }

    override fun show() {
        if (isOwnerActivityAlive()) {
            super.show()
            lottieView?.playAnimation()
        }
    }

    fun isOwnerActivityAlive(): Boolean {
        return !isActivityGone(ownerActivity)
    }

    fun setContent(content: String) {
        mContentView.text = content
    }

    /**
     * Replaces the zero dim set in init.
     */
    fun setDimAmount(dimAmount: Float) {
        window?.setDimAmount(dimAmount)
    }

    fun setTitleText(title: String) {
        mTitleView.text = title
    }

}
