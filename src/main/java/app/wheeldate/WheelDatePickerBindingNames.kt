// The views of dialog_wheel_date_picker as DatePickerDialog names them, read from its binding's fields.
package app.wheeldate

import app.databinding.DialogWheelDatePickerBinding

internal val DialogWheelDatePickerBinding.pickerYear get() = yearPicker
internal val DialogWheelDatePickerBinding.pickerMonth get() = monthPicker
internal val DialogWheelDatePickerBinding.pickerDay get() = dayPicker
internal val DialogWheelDatePickerBinding.btnConfirm get() = confirmButton
internal val DialogWheelDatePickerBinding.btnCancel get() = cancelButton
