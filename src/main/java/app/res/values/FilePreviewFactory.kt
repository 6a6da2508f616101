/*
 * Picks a preview view for a file URI and lets other apps open a file. createPreview treats only
 * local paths as previewable. It picks a PDF or text view by file extension and gives every other
 * input an unsupported view that receives this factory. shareFile turns a File into a content URI
 * through the FileProvider authority and passes it to openWithChooser.
 */
package app.res.values

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import app.preview.UnsupportedPreviewView
import com.dalveren.filepreview.pdf.PdfPreviewView
import com.dalveren.filepreview.text.TextPreviewView
import java.io.File

/**
 * 文件预览工厂，用于根据不同的文件类型选择合适的控件进行预览
 */
class FilePreviewFactory {

    // 文件Provider的authority
    val authority: String

    constructor(authority: String) {
        this.authority = authority
    }

    /**
     * 创建预览控件
     */
    fun createPreview(context: Context, lifecycle: Lifecycle, uriString: String): View {
        // 从Uri中读取文件的路径
        val uri = Uri.parse(uriString)
        return if (uri.scheme.isNullOrEmpty() && uri.isHierarchical || uri.scheme == "file") {
            val file = File(uri.path!!)
            // The extension match is case-sensitive, so "A.PDF" falls through to the unsupported
            // view.
            when (file.extension) {
                "pdf" -> PdfPreviewView(context, lifecycle, file)
                "csv", "tsv", "txt" -> TextPreviewView(context, lifecycle, file)
                else -> UnsupportedPreviewView(context, this, file.path, true)
            }
        } else {
            UnsupportedPreviewView(context, this, uriString, false)
        }
    }

    /**
     * 使用第三方应用程序打开文件
     */
    fun openWithChooser(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // The chosen app gets read access to the URI, which a content URI from FileProvider needs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            context.startActivity(Intent.createChooser(intent, ""))
        } catch (e: Exception) {
            // 忽略启动失败
        }
    }

    /**
     * 通过FileProvider获取文件的Uri，并使用第三方应用程序打开
     */
    fun shareFile(context: Context, file: File) {
        // getUriForFile throws when the file lies outside the paths configured for this authority,
        // and that exception is not caught here.
        val uri = FileProvider.getUriForFile(context, authority, file)
        openWithChooser(context, uri)
    }

}
