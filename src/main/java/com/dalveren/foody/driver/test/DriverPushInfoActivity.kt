/*
 * A push debugging screen that shows a callback dump and lets a tester edit, save and preview a
 * WebSocket ping configuration. onCreate binds the layout, renders the dump through print, then
 * calls initWssConfigTest. That call restores the saved JSON config and switch state into the
 * views before any listeners are attached. Peak-hour rows are inflated into peakHoursContainer and
 * read back by collectPeakHours when Apply builds a WssConfig, writes it to the preference and
 * refreshes the dashboard. The debug switch enables or disables the editing controls through
 * setViewsEnabled.
 */
package com.dalveren.foody.driver.test

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.EditText
import android.widget.ImageButton
import android.widget.SeekBar
import androidx.core.view.children
import app.base2.BaseActivity2
import callback.CallbackHolder
import app.AppContextHolder
import app.databinding.PushInfoBinding
import app.income.data.IncomeExtensions
import app.log.LoggerFacade
import preference.BooleanPreference
import preference.PrefDelegate
import com.alibaba.android.arouter.facade.annotation.Route
import com.dalveren.apm.base.gson.GsonProvider
import com.dalveren.apm.base.gson.safelyFromJson
import com.dalveren.apm.base.gson.toJson
import com.dalveren.apm.base.gson.toPrintJson
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.push.core.NonPeakSettings
import com.dalveren.foody.push.core.PeakHourConfig
import com.dalveren.foody.push.core.PingSettings
import com.dalveren.foody.push.core.WssConfig

/**
 * Push debugging console
 */
@Route(path = "/driver/debug/push")
class DriverPushInfoActivity : BaseActivity2() {
  /**
   * Assigned in onCreate before any other method runs; every helper reads it, so none may be
   * called earlier.
   */
  private lateinit var binding: PushInfoBinding

  // 持久化配置
  private var wssConfig: WssConfig? = null

  /**
   * Stored in the SP_PUSH_DEBUG_CONFIG preference file, read when the checkbox is set up and
   * written each time it is toggled.
   */
  private var autoClipToClipboard by BooleanPreference(
    SP_PUSH_DEBUG_CONFIG,
    K_COPY_PUSH_TO_CLIP,
    false,
  )

  /**
   * Holds the WssConfig as JSON and is written only by the Apply button; initConfig falls back to
   * WssConfig() when parsing yields null.
   */
  private var wssDebugConfig by PrefDelegate(
    SP_PUSH_DEBUG_CONFIG,
    K_WSS_DEBUG_CONFIG,
    "",
  )
  /**
   * Mirrors wssDebugSwitch; it is restored in initConfig and written only by the switch listener
   * installed in setupListeners.
   */
  private var isWssDebugEnabled by BooleanPreference(
    SP_PUSH_DEBUG_CONFIG,
    K_WSS_DEBUG_ENABLED,
    false,
  )

  /**
   * 添加高峰时段视图
   */
  private fun addPeakHourView(config: PeakHourConfig? = null) {
    // Inflated without a parent, so addView below attaches the row with the container's default
    // layout params.
    val itemView = layoutInflater.inflate(R.layout.item_peak_hour, null)

    // 初始化输入控件
    itemView.findViewById<EditText>(R.id.etStart).apply {
      // A row added from the button (config null) starts as 09:00 to 18:00, 3 failures, 60
      // seconds.
      setText(config?.start ?: "09:00")
    }

    itemView.findViewById<EditText>(R.id.etEnd).apply {
      setText(config?.end ?: "18:00")
    }

    // If this field is cleared, Apply saves 1, not 3, because collectPeakHours falls back to 1.
    itemView.findViewById<EditText>(R.id.etMaxFailure).apply {
      setText(config?.pingSettings?.maxFailureCount?.toString() ?: "3")
    }

    itemView.findViewById<EditText>(R.id.etInterval).apply {
      setText(config?.pingSettings?.pingIntervalSec?.toString() ?: "60")
    }

    // 删除按钮
    itemView.findViewById<ImageButton>(R.id.btnDelete).setOnClickListener {
      // Removing the view is enough to drop the row, since collectPeakHours reads only the
      // container's current children.
      binding.peakHoursContainer.removeView(itemView)
    }

    binding.peakHoursContainer.addView(itemView)
  }

  /**
   * 从界面构建配置对象
   */
  private fun buildConfig(): WssConfig {
    // Seek bar progress is stored directly as the greyscale percentage.
    val greyscale = binding.greyscaleSeekBar.progress
    val peakHours = collectPeakHours()

    // Blank or non-numeric text becomes 1 failure and 55 seconds, the same defaults initConfig
    // shows.
    val maxFailure = binding.nonPeakSettings.maxFailure.text.toString().toIntOrNull() ?: 1
    val interval = binding.nonPeakSettings.interval.text.toString().toIntOrNull() ?: 55
    val nonPeakSetting =
      NonPeakSettings(
        pingSettings =
          PingSettings(
            maxFailureCount = maxFailure,
            pingIntervalSec = interval,
          ),
      )
    return WssConfig(
      peakHours = peakHours,
      nonPeakSettings = nonPeakSetting,
      greyscale = greyscale,
    )
  }

  /**
   * 收集所有时段配置
   */
  private fun collectPeakHours(): List<PeakHourConfig> {
    // Every child yields exactly one PeakHourConfig in display order, so each child must be an
    // item_peak_hour row. Times are passed on as raw text.
    return binding.peakHoursContainer.children.mapNotNull { child ->
      PeakHourConfig(
        start = child.findViewById<EditText>(R.id.etStart).text.toString(),
        end = child.findViewById<EditText>(R.id.etEnd).text.toString(),
        pingSettings =
          PingSettings(
            maxFailureCount =
              child.findViewById<EditText>(R.id.etMaxFailure).text.toString().toIntOrNull() ?: 1,
            pingIntervalSec =
              child.findViewById<EditText>(R.id.etInterval).text.toString().toIntOrNull() ?: 60,
          ),
      )
    }.toList()
  }

  /**
   * 初始化配置到界面
   */
  private fun initConfig() {
    // 开关状态
    binding.wssDebugSwitch.isChecked = isWssDebugEnabled

    // 配置初始化
    wssConfig = GsonProvider.def().safelyFromJson<WssConfig>(wssDebugConfig) ?: WssConfig()

    // 设置灰度控制
    binding.greyscaleSeekBar.progress = wssConfig?.greyscale ?: 0
    // The seek listener is not attached yet, so setting progress above does not update this label
    // and it is set by hand.
    binding.greyscaleValue.text = "${binding.greyscaleSeekBar.progress}%"

    // 刷新界面
    updateConfigDashboard(wssConfig!!)

    // 初始化时段视图
    wssConfig?.peakHours?.forEach { peakHourConfig ->
      addPeakHourView(peakHourConfig)
    }
    // Restores the non-peak fields, showing 1 and 55 when the saved config lacks them.
    binding.nonPeakSettings.maxFailure.setText(
      wssConfig?.nonPeakSettings?.pingSettings?.maxFailureCount?.toString() ?: 1.toString(),
    )
    binding.nonPeakSettings.interval.setText(
      wssConfig?.nonPeakSettings?.pingSettings?.pingIntervalSec?.toString() ?: 55.toString(),
    )

    // 按开关状态设置控件可用性
    setViewsEnabled(isWssDebugEnabled)
  }

  /**
   * 初始化WSS测试模块
   */
  private fun initWssConfigTest() {
    // 初始化配置
    initConfig()

    // 设置事件监听
    setupListeners()
  }

  /**
   * Renders each entry as "key : value" followed by a blank line, with the key alone in the brand
   * colour and bold italic.
   */
  private fun print(items: Map<String, String>) {
    val builder = SpannableStringBuilder()
    items.forEach {
      val start = builder.length
      builder.append(it.key).append(" : ").append(it.value)
        .appendLine()
        .appendLine()
      // The span covers only the key; for example, with the builder at length 10 and key "id", it
      // spans 10 to 12.
      builder.setSpan(
        ForegroundColorSpan(resources.getColor(R.color.brand)),
        start,
        start + it.key.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
      )
      builder.setSpan(
        StyleSpan(Typeface.BOLD_ITALIC),
        start,
        start + it.key.length,
        Spanned.SPAN_INCLUSIVE_EXCLUSIVE,
      )
    }
    binding.pushInfo.text = builder
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // 初始化绑定
    binding = PushInfoBinding.inflate(this.layoutInflater)
    setContentView(binding.root)

    title = "Push Info"

    binding.enablePushClipboard.apply {
      // Shown checked only when app debug mode is on and the preference is true; toggling still
      // writes the preference either way.
      isChecked = AppContextHolder.accessor.isDebugEnabled && autoClipToClipboard
      setOnCheckedChangeListener { _, isChecked ->
        autoClipToClipboard = isChecked
      }
    }

    // The dump is rendered once at creation and not refreshed while the screen is open.
    print(CallbackHolder.holder.dumpInfo())

    // initConfig runs before setupListeners, so restoring the switch state does not write the
    // preference back; initConfig applies the enabled state itself.
    initWssConfigTest()
  }

  private fun setViewsEnabled(enabled: Boolean) {
    arrayOf(
      binding.greyscaleSeekBar,
      binding.addPeakHourBtn,
      binding.nonPeakSettings.root,
      binding.applyButton,
    ).forEach {
      it.isEnabled = enabled
    }
    // Peak rows are added at runtime, so their inputs are toggled one by one rather than listed
    // above.
    updatePeakHoursEnableState(enabled)
  }

  /**
   * 设置所有事件监听器
   */
  private fun setupListeners() {
    // WSS调试开关
    binding.wssDebugSwitch.setOnCheckedChangeListener { _, isChecked ->
      isWssDebugEnabled = isChecked
      // Disabling also locks the Apply button, so settings cannot be saved while the module is
      // off.
      setViewsEnabled(isChecked)
      if (!isChecked) {
        LoggerFacade.info(TAG) { "已关闭WSS调试模块" }
      }
    }

    // 滑块事件监听
    binding.greyscaleSeekBar.setOnSeekBarChangeListener(GreyscaleSeekListener(binding))

    // 添加高峰时段按钮
    binding.addPeakHourBtn.setOnClickListener {
      addPeakHourView()
    }

    // 应用按钮
    binding.applyButton.setOnClickListener {
      // The preference is written before the dashboard refresh, so a failure while refreshing
      // leaves the new JSON saved. Any exception is logged and appended to logView.
      try {
        val newConfig = buildConfig()
        wssDebugConfig = newConfig.toJson()
        updateConfigDashboard(newConfig)
        LoggerFacade.info(TAG) { "配置保存成功并更新显示" }
      } catch (e: Exception) {
        LoggerFacade.error(TAG) { "保存配置失败: ${e.message}" }
        binding.logView.append("\n[ERROR] 保存失败: ${e.message}")
      }
    }
  }

  /**
   * Holds only the binding and keeps the percentage label in step with the bar while it moves.
   */
  private class GreyscaleSeekListener(
    private val binding: PushInfoBinding,
  ) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
      binding.greyscaleValue.text = "$progress%" // 实时显示当前比例
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}
  }

  /**
   * 更新配置仪表盘视图
   */
  private fun updateConfigDashboard(config: WssConfig) {
    // Shows the config as printable JSON and adds a timestamped log line on every call, including
    // the initial load from initConfig.
    val configJson = config.toPrintJson()
    binding.configDashboard.text = configJson

    // 记录日志视图
    binding.logView.append(
      "\n[${IncomeExtensions.msToDateString(System.currentTimeMillis())}] 配置已更新",
    )
  }

  /**
   * 更新时段配置的启用状态
   */
  private fun updatePeakHoursEnableState(enabled: Boolean) {
    // Only rows present at call time are changed. initConfig adds the saved rows before calling
    // setViewsEnabled, and the add button is disabled while the switch is off.
    binding.peakHoursContainer.apply {
      for (i in 0 until childCount) {
        getChildAt(i).apply {
          // 启用/禁用输入控件
          findViewById<EditText>(R.id.etStart).isEnabled = enabled
          findViewById<EditText>(R.id.etEnd).isEnabled = enabled
          findViewById<EditText>(R.id.etMaxFailure).isEnabled = enabled
          findViewById<EditText>(R.id.etInterval).isEnabled = enabled
          findViewById<ImageButton>(R.id.btnDelete).isEnabled = enabled
        }
      }
    }
  }

  companion object {
    private const val TAG = "DriverPushInfoActivity"

    /**
     * The one preference file shared by all three delegated properties.
     */
    const val SP_PUSH_DEBUG_CONFIG = "SP_PUSH_DEBUG_CONFIG"

    const val K_COPY_PUSH_TO_CLIP = "K_COPY_PUSH_TO_CLIP"

    const val K_WSS_DEBUG_CONFIG = "K_WSS_DEBUG_CONFIG"

    const val K_WSS_DEBUG_ENABLED = "key_wss_debug_enabled"
  }
}
