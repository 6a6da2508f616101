/*
 * Builds the edit page's menu overlay: a row of bottom items created from the view model's menu
 * list, a fixed music entry, a close button and a compress text. Assigning viewModel drives
 * everything: it first adds one item per menu entity, then observes the view model's visibility
 * and per-menu state, so later updates reach the item views kept in fields. Clicks go through
 * handleMenuClick, which tells the view model and forwards a numeric action code to callback.
 * After layout, bottom items crowding the right edge move into the top-right menu. adaptToRegion
 * resizes the bottom spacer and shifts top margins for the screen region.
 */
package com.dalveren.sz.sysalia.editpage.menu

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.media.template.BottomBarItemView
import app.ids3.ClickThrottleListener
import com.dalveren.sz.sysalia.R
import com.dalveren.sz.sysalia.data.AdaptRegion
import com.dalveren.sz.sysalia.editpage.SSZEditPageViewModel
import com.dalveren.sz.sysalia.editpage.entity.SSZMenuEntity
import com.dalveren.sz.sysalia.widget.SSZMarqueeTextView
import com.dalveren.sz.szwidget.roboto.RobotoTextView
import app.pageedit.ConfigDefaults
import app.files.DisplayUtils
import app.log3.MediaLog
import app.menu.MenuActionListener
import resource.ResourceUtils
import app.ui2.ToastUtils

class SSZSMenuContainerView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs) {

    /**
     * Property initializers declared below this block run after it, so the nullable fields set to
     * null there would be reset if initView assigned them; initView only fills lateinit fields.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.ssz_layout_sub_menu_container, this)

        initView()
    }
    
    /**
     * Binding comes before observing because the observers update soundMenu, voiceEffectMenu,
     * volumeMenu and the music views, which exist only after bindMenuItems, and LiveData can
     * deliver its current value as soon as observe is called.
     */
    var viewModel: SSZEditPageViewModel? = null
        set(value) {
            // The field is stored first because bindMenuItems reads viewModel for the upload text
            // and the impression report.
            field = value
            bindMenuItems(value?.getMenuArray())
            initListener()
        }

    private lateinit var bottomMenu: LinearLayout
    private lateinit var bottomView: View
    private lateinit var topRightMenu: LinearLayout
    private lateinit var closeButton: ImageView
    
    var musicMenu: LinearLayout? = null
    var ivMusic: ImageView? = null
    var tvMusic: SSZMarqueeTextView? = null

    private var soundMenu: BottomBarItemView? = null
    private var voiceEffectMenu: BottomBarItemView? = null
    private var volumeMenu: BottomBarItemView? = null

    private lateinit var tvCompress: RobotoTextView

    private fun initView() {
        bottomMenu = this.findViewById(R.id.ll_bottom_menu)
        bottomView = this.findViewById(R.id.bottom_view)
        topRightMenu = this.findViewById(R.id.ll_top_right_menu)
        closeButton = this.findViewById(R.id.iv_close)

        tvCompress = this.findViewById(R.id.tv_compress)

        // Close leaves the page: the presenter's action 11, which back sends when no panel is open.
        closeButton.setOnClickListener {
            if (null != callback) {
                callback?.onMenuAction(11)
            }
        }
        // Code 10 is sent only from this view; no menu entity in handleMenuClick maps to it.
        tvCompress.setOnClickListener {
            callback?.onMenuAction(10)
        }
    }

    private fun initListener() {
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel?.run {
            // The context must be a LifecycleOwner, such as the hosting activity, or this cast
            // throws; the observers are removed when that owner is destroyed.
            visibleState?.observe(context as LifecycleOwner, Observer { state ->
                when (state) {
                    0 -> {
                        visibility = View.VISIBLE
                    }
                    1 -> {
                        // INVISIBLE hides the overlay but keeps its layout space; states other
                        // than 0 and 1 leave visibility as it is.
                        visibility = View.INVISIBLE
                    }
                    else -> {
                    }
                }
            })
        }

        viewModel?.run {
            menuState?.observe(context as LifecycleOwner, Observer { entity ->
                if (null != entity) {
                    // The target view is picked by menu id alone; if the menu list had no entity
                    // with that id, the field is null and the update is dropped.
                    when (entity.id) {
                        1 -> {
                            soundMenu?.setIconAndTitle(entity.iconResId, entity.textResId)
                        }
                        7 -> {
                           setMusicMenuContent(entity)
                        }
                        10 -> {
                            voiceEffectMenu?.setUsableInUI(entity.usable)
                        }
                        100 -> {
                            volumeMenu?.setUsableInUI(entity.usable)
                        }
                        else -> {
                            MediaLog.logDebug("menuState observe", " no hit entity id")
                        }
                    }
                }
            })
        }
    }

    fun adaptToRegion(adaptRegion: AdaptRegion) {
        val params = bottomView.layoutParams as ConstraintLayout.LayoutParams
        // With isUseFunctionBottom, the spacer takes functionBottomHeight only when the bottom row
        // has items. Without the flag, it always takes that height. Example: functionBottomHeight
        // 150, flag true, no items: the height stays as laid out.
        if (adaptRegion.isUseFunctionBottom) {
            if (bottomMenu.childCount > 0) {
                params.height = adaptRegion.functionBottomHeight
            }
        } else {
            params.height = adaptRegion.functionBottomHeight
        }
        // Reassigning the params makes the view request a new layout so the changed height takes
        // effect.
        bottomView.layoutParams = params

        // A marginTop of zero or less leaves every top margin as laid out.
        if (adaptRegion.marginTop <= 0) {
            return
        }

        // These casts require the close button, music entry and top-right menu to be direct
        // children of a ConstraintLayout in the inflated layout.
        val closeParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
        closeParams.topMargin = adaptRegion.marginTop
        closeButton.layoutParams = closeParams

        // musicMenu is null until a music entity is bound; in that case only the other views move.
        musicMenu?.run {
            val layoutParams = layoutParams as ConstraintLayout.LayoutParams
            layoutParams.topMargin = adaptRegion.marginTop
            this.layoutParams = layoutParams
        }
        
        // The top-right menu receives items only in moveOverflowMenus, which runs in a delayed
        // post after binding; a call before that post runs keeps this margin unchanged.
        if (topRightMenu.childCount > 0) {
            val params = topRightMenu.layoutParams as ConstraintLayout.LayoutParams
            params.topMargin = adaptRegion.marginTop
            topRightMenu.layoutParams = params
        }
    }

    /**
     * Adds one bottom item per entity in list order, each 12dp from the one before. The music
     * entity is the exception: it uses the fixed music view. menuItem ends as the last item added.
     */
    private fun bindMenuItems(menuArray: List<SSZMenuEntity>?) {
        var menuItem: BottomBarItemView? = null

        menuArray?.run {
            for (entity in this) {
                // 音乐按钮不放在这里初始化
                if (entity.id == 7) {
                    bindMusicMenu(entity)
                    continue
                }

                menuItem = BottomBarItemView(context)
                menuItem.setOnClickListener(object : ClickThrottleListener() {
                    override fun onThrottledClick(v: View) {
                        handleMenuClick(entity)
                    }
                })
                bindMenuEntity(entity, menuItem)

                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = DisplayUtils.dp2px(context, 12)
                menuItem.layoutParams = params
                menuItem.isClickable = true

                bottomMenu.addView(menuItem)

                // Only these three items are kept, because menuState updates target them by id.
                when (entity.id) {
                    1 -> {
                        soundMenu = menuItem
                    }
                    10 -> {
                        voiceEffectMenu = menuItem
                    }
                    100 -> {
                        volumeMenu = menuItem
                    }
                }
            }
        }

        // The overflow check needs laid-out positions, so it is posted 10 ms later on the last
        // item; when no item was added, it never runs.
        menuItem?.run {
            postDelayed({
                moveOverflowMenus()
            }, 10)
        }

        // An empty upload text keeps the compress view's text from the layout.
        if (viewModel?.uploadBtnContent!!.length > 0)
            tvCompress.text = viewModel?.uploadBtnContent

        // The impression is reported only after all items are added.
        viewModel?.reportMenuImpression()
    }

    private fun bindMusicMenu(entity: SSZMenuEntity) {
        // The music entry is a view in the inflated layout, shown only when the list has an entity
        // with id 7. It shows the add-music label until menuState sends id 7.
        musicMenu = findViewById<LinearLayout>(R.id.fl_music)
        musicMenu?.run {
            visibility = View.VISIBLE
            setOnClickListener(object : ClickThrottleListener() {
                override fun onThrottledClick(v: View) {
                    handleMenuClick(entity)
                }
            })
            ivMusic = findViewById(R.id.iv_music)
            tvMusic = findViewById(R.id.tv_music)
            tvMusic?.text = ResourceUtils.getString(R.string.add_music)
        }
    }

    private fun setMusicMenuContent(entity: SSZMenuEntity) {
        ivMusic?.setImageResource(entity.iconResId)
        tvMusic?.run {
            // A null text shows the resource label, ended by an ellipsis; a set text scrolls as a
            // single-line marquee with faded edges.
            if (null == entity.text) {
                isHorizontalFadingEdgeEnabled = false
                ellipsize = TextUtils.TruncateAt.END
                text = ResourceUtils.getString(entity.textResId)
            } else {
                isHorizontalFadingEdgeEnabled = true
                ellipsize = TextUtils.TruncateAt.MARQUEE
                isSingleLine = true
                text = entity.text
            }
        }
    }

    private fun bindMenuEntity(entity: SSZMenuEntity, menu: BottomBarItemView) {
        menu.setIconAndTitle(entity.iconResId, entity.textResId)
    }

    private fun handleMenuClick(menuEntity: SSZMenuEntity) {
        // Every click is tracked first. Ids with no branch below, such as 4, do nothing else.
        viewModel?.trackMenuClick(menuEntity)

        // Menu ids map to different callback codes: 5 to 4, 6 to 5, 7 to 6, 8 to 7, 9 to 8, 10 to
        // 9 and 100 to 12, while 1 and 2 keep their numbers.
        when (menuEntity.id) {
            // sound mute switch
            1 -> {
                viewModel?.let {
                    // switchSoundMute's result picks the toast: true shows the opened message,
                    // false the closed one. Action 1 is sent either way.
                    if (it.switchSoundMute()) {
                        ToastUtils.showShortToastById(context, R.string.sz_edit_page_opened)
                    } else {
                        ToastUtils.showShortToastById(context, R.string.sz_edit_page_closed)
                    }
                }
                callback?.onMenuAction(1)
            }
            2 -> {
                callback?.onMenuAction(2)
            }
            3 -> {
                // This code is whatever ConfigDefaults.getMaxCount() returns, not a fixed number.
                callback?.onMenuAction(ConfigDefaults.getMaxCount())
            }
            5 -> {
                callback?.onMenuAction(4)
            }
            // text
            6 -> {
                viewModel?.showTextPanel()
                callback?.onMenuAction(5)
            }
            // music
            7 -> {
                viewModel?.showMusicPanel()
                callback?.onMenuAction(6)
            }
            8 -> {
                callback?.onMenuAction(7)
            }
            9 -> {
                callback?.onMenuAction(8)
            }
            // voice effect
            10 -> {
                // The view model chooses between opening the panel and showing a toast; code 9 is
                // sent in both cases, as code 12 is for volume.
                viewModel?.showVoiceEffectPanelOrToast(context)
                callback?.onMenuAction(9)
            }
            // volume
            100 -> {
                viewModel?.showVolumePanelOrToast(context)
                callback?.onMenuAction(12)
            }
        }
    }

    /**
     * With no callback, clicks still reach the view model but send no action code.
     */
    var callback: MenuActionListener? = null

    // Moves bottom menu items that reach the right edge into the top-right menu, starting from the last one
    private fun moveOverflowMenus() {
        MediaLog.logDebug(
            "SSZSMenuContainerView", "initMenuView bottomMenu.right : "
                + bottomMenu.right + " bottomMenu.width: " + bottomMenu.width
        )

        var flag = true
        // Walking from the last child and inserting each moved item at index 0 keeps moved items
        // in their original left-to-right order. The walk stops at the first item whose right edge
        // is at least 12dp from bottomMenu.right. Example at density 3 (12dp = 36px):
        // bottomMenu.right 1080, last item right 1070, gap 10, so it moves; next item right 1000,
        // gap 80, so the walk stops.
        var i = bottomMenu.childCount - 1
        while (i > -1) {
            val menuItem = bottomMenu.getChildAt(i) as BottomBarItemView
            // Positions come from the layout pass before this call; removing an item here does not
            // change the other items' right values.
            if (bottomMenu.right - menuItem.right < DisplayUtils.dp2px(context, 12)) {
                val params: LinearLayout.LayoutParams =
                    menuItem.layoutParams as LinearLayout.LayoutParams
                bottomMenu.removeView(menuItem)
                (bottomMenu.parent as ViewGroup).removeView(menuItem)
                // The params object stays with the item, so these changes apply when it is added
                // to topRightMenu. The 12dp left margin from the bottom row is dropped.
                params.gravity = Gravity.CENTER_HORIZONTAL
                params.topMargin = DisplayUtils.dp2px(context, 15)
                params.bottomMargin = DisplayUtils.dp2px(context, 8)
                params.leftMargin = 0
                topRightMenu.addView(menuItem, 0)

                menuItem.setCompactStyle()
            } else {
                flag = false
            }
            if (!flag) {
                break
            }
            i--
        }
    }
}
