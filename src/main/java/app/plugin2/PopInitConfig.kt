package app.plugin2

import app.pop.provider.ActionSheetDialogPopProvider
import app.pop.provider.ConfirmDialogPopProvider
import app.pop.provider.ContinuousAssignmentGuidancePopProvider
import app.pop.provider.DatePickerPopProvider
import app.pop.provider.FoodSingleAssignPopProvider
import app.pop.provider.FoodSingleAutoAcceptPopProvider
import app.pop.provider.HovOrderSlcPopProvider
import app.pop.provider.IncomeSummaryFeeDetailPopProvider
import app.pop.provider.MultiAssignOrderPopProvider
import app.pop.provider.MultiAutoAcceptOrderPopProvider
import app.pop.provider.OrderCompletePopProvider
import app.pop.provider.OrderListDialogPopProvider
import app.pop.provider.OrderStackCancelPopProvider
import app.pop.provider.HubSlotSummaryPopProvider
import app.pop.provider.SPXSingleAssignOrderPopProvider
import app.pop.provider.SPXSingleAutoAcceptOrderPopProvider
import app.pop.provider.SpxWarehouseAssignOrderPopProvider
import app.pop.provider.SpxWarehouseAutoAcceptOrderPopProvider
import app.pop.provider.TitleContentWithCheckBoxPopProvider
import app.pop.provider.UnresponsivePickupsPopProvider
import app.pop.provider.WheelDatePickerPopProvider
import com.dalveren.android.dorrovik.config.PopConfig
import popup2.PopConfigManager

/**
 * What the pop manager is started with: the pop configs (PopConfigManager) and every pop plugin.
 */
object PopInitConfig : PopConfigProvider {

    override val popConfigs: Map<String, PopConfig?>
        get() = PopConfigManager.configs

    override val popBuilders: List<DialogPlugin> by lazy {
        listOf(
            ConfirmDialogPopProvider(),
            ActionSheetDialogPopProvider(),
            DatePickerPopProvider(),
            OrderListDialogPopProvider(),
            OrderCompletePopProvider(),
            OrderStackCancelPopProvider(),
            FoodSingleAssignPopProvider(),
            FoodSingleAutoAcceptPopProvider(),
            SPXSingleAssignOrderPopProvider(),
            SPXSingleAutoAcceptOrderPopProvider(),
            SpxWarehouseAssignOrderPopProvider(),
            SpxWarehouseAutoAcceptOrderPopProvider(),
            MultiAssignOrderPopProvider(),
            MultiAutoAcceptOrderPopProvider(),
            HovOrderSlcPopProvider(),
            IncomeSummaryFeeDetailPopProvider(),
            HubSlotSummaryPopProvider(),
            ContinuousAssignmentGuidancePopProvider(),
            TitleContentWithCheckBoxPopProvider(),
            WheelDatePickerPopProvider(),
            UnresponsivePickupsPopProvider(),
        )
    }
}
