/*
 * Shows a fallback preview for content that cannot be displayed inline, with its name and an
 * action on the subtitle. A local file shows its name and formatted size and shares the file on
 * tap. Any other path is shown as-is, hides the size and opens a chooser for the path parsed as a
 * Uri.
 */
package app.preview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.filepreview.binding.UnsupportedPreviewBinding
import app.res.values.FilePreviewFactory
import app.res.values.ResDimens
import java.io.File

@SuppressLint("ViewConstructor")
class UnsupportedPreviewView(
  context: Context,
  private val controller: FilePreviewFactory,
  private val path: String,
  isFile: Boolean
) : LinearLayout(context) {

  /**
   * The binding is inflated with this layout as its parent, so its views are children of this
   * LinearLayout.
   */
  private val binding = UnsupportedPreviewBinding.inflate(LayoutInflater.from(context), this)

  init {
    gravity = Gravity.CENTER_HORIZONTAL
    orientation = VERTICAL

    val padding = context.resources.getDimensionPixelSize(ResDimens.previewPadding)
    // Padding is applied on the left, right and bottom but not the top.
    setPadding(padding, 0, padding, padding)

    if (isFile) {
      val file = File(path)

      binding.fileName.text = file.name
      // File.length() returns 0 for a missing file, so a bad path shows a zero size instead of
      // failing.
      binding.fileSize.text = Formatter.formatFileSize(context, file.length())
      binding.subtitleText.setOnClickListener {
        controller.shareFile(context, file)
      }

    } else {

      // The size row is removed from layout with GONE, so it takes no space.
      binding.fileName.text = path
      binding.fileSize.visibility = View.GONE
      binding.subtitleText.setOnClickListener {
        controller.openWithChooser(context, Uri.parse(path))
      }
    }
  }
}
