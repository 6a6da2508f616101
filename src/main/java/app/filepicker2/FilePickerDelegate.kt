/*
 * Wraps a FilePicker in BasePickerProvider, adding no members of its own.
 */
package app.filepicker2

import app.filepicker.base.BasePickerProvider
import app.filepicker.base.FilePicker

class FilePickerDelegate(provider: FilePicker) : BasePickerProvider(provider) {}
