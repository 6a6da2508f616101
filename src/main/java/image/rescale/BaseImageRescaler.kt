package image.rescale

import android.content.Context
import app.config.ConfigBundle
import app.image4.MmsInfo
import mms.image.MMSImgScheduler

abstract class BaseImageRescaler {

    val tag = "BaseImageRescale"

    /**
     * Links built from a file name always use this fixed bizId; links built from MmsInfo use the
     * bizId carried by the MmsInfo.
     */
    protected val bizId = 4227

    protected val resizeMarker = "@resize_bs"

    /**
     * 共享的图片高清化实现
     *
     * 逻辑：
     * 1. 如果已经提前解析过 mmsInfo，直接使用 mmsInfo 生成新链接（避免重复解析）
     * 2. 否则回退到原始 URL 处理逻辑
     *
     * @param context          上下文
     * @param baseContext      配置数据包
     * @param mmsInfo          提前解析的 MMS 信息（可为 null）
     * @param originalImageUrl 原始图片链接
     * @param targetW         目标显示宽度（原始像素），<=0 表示不指定宽高
     * @param targetH         目标显示高度（原始像素），<=0 表示不指定宽高
     * @return 新 URL（可能为原 URL，也可能是新 CDN 链接）
     */
    fun buildRescaleUrl(
        context: Context,
        baseContext: ConfigBundle,
        mmsInfo: MmsInfo?,
        originalImageUrl: String,
        targetW: Int = 0,
        targetH: Int = 0
    ): String {
        // A parsed MmsInfo takes precedence: its imageId, bizId and suffix are reused, and the
        // URL's file name is not read again.
        if (mmsInfo != null) {
            return buildUrlFromMmsInfo(context, originalImageUrl, baseContext, mmsInfo, targetW, targetH)
        }
        return rescaleMmsUrl(context, baseContext, originalImageUrl, targetW, targetH)
    }

    //========================== 抽取出来的帮助函数 ==========================

    /**
     *从 URL 提取文件名
     *例如：.../file/xxx.jpg → xxx.jpg
     */
    fun getFileName(imageUrl: String): String {
        // No '/' or a trailing '/' yields "", which callers treat as "return the URL unchanged". A
        // query string stays in the name, e.g. a/b.jpg?w=1 gives b.jpg?w=1.
        val index = imageUrl.lastIndexOf('/')
        return if (index >= 0) {
            imageUrl.substring(index + 1)
        } else {
            ""
        }
    }

    /**
     * 获取文件扩展名（含点号），如果没有返回空字符串
     * 例如：.../xxx.jpg → .jpg, .../xxx_tn → ""
     */
    fun getFileExtension(url: String): String {
        // Everything after the first dot of the last segment counts, so .../a.b.jpg gives .b.jpg;
        // a URL without '/' gives "".
        val ext = url.substringAfterLast("/", "").substringAfter(".", "")
        return if (ext.isNotEmpty()) ".$ext" else ""
    }


    /**
     * 构造新的 MMS 图片链接
     */
    fun buildImageUrl(context: Context, baseContext: ConfigBundle, imageId: String, bizId: Int, suffix: String?): String {
        val newUrl = MMSImgScheduler.getImgUrl(imageId, bizId, suffix)
        return newUrl
    }

    //========================== END ==========================
    //========================== URL 生成 ==========================

    /**
     *根据原始图片链接提取出文件名，从而生成对应 MMS 需要的图片链接
     *
     * @param cfUrl      CF 图片地址
     * @param targetW    目标显示宽度（原始像素）
     * @param targetH    目标显示高度（原始像素）
     * @return 新的 MMS_CDN URL，生成失败时返回原地址
     */
    fun generateMmsUrlFromCfDomain(
        context: Context,
        baseContext: ConfigBundle,
        cfUrl: String,
        targetW: Int = 0,
        targetH: Int = 0
    ): String {
        val fileName = getFileName(cfUrl)
        if (fileName.isEmpty()) return cfUrl
        // 生成 img_suffix
        val imgSuffix = buildResizeSuffix(cfUrl, baseContext, targetW, targetH)
        // The file name serves as the image id.
        val imageUrl = buildImageUrl(context, baseContext, fileName, bizId, imgSuffix)
        // An empty link from the scheduler falls back to the CF URL.
        return imageUrl.ifEmpty { cfUrl }
    }

    /**
     * 用 mmsInfo 的 imageId/bizId/suffix 生成新 URL
     */
    fun buildUrlFromMmsInfo(
        context: Context,
        originalImageUrl: String,
        baseContext: ConfigBundle,
        mmsInfo: MmsInfo,
        targetW: Int,
        targetH: Int
    ): String {
        // A suffix that already holds @resize is kept as is; otherwise the resize part goes after
        // the existing suffix. The _tn check looks at the original URL, not at this suffix.
        var suffix = mmsInfo.suffix ?: ""
        if (!suffix.contains("@resize")) {
            // 补 resize
            suffix += buildResizeSuffix(originalImageUrl, baseContext, targetW, targetH)
        }
        // 生成新 URL
        return buildImageUrl(context, baseContext, mmsInfo.imageId, mmsInfo.bizId, suffix)
    }

    /**
     * 如果是 MMS 图片则重新生成链接并追加 resize
     *
     * @param mmsUrl   MMS CDN 地址
     * @param targetW  目标显示宽度
     * @param targetH  目标显示高度
     * @return 带 resize 的 URL
     */
    fun rescaleMmsUrl(
        context: Context,
        baseContext: ConfigBundle,
        mmsUrl: String,
        targetW: Int,
        targetH: Int
    ): String {
        val fileName = getFileName(mmsUrl)
        if (fileName.isEmpty()) return mmsUrl
        // Rebuilt without a suffix, so the only transform it can carry is the resize part added
        // below.
        val imageUrl = buildImageUrl(context, baseContext, fileName, bizId, null)
        val url = if (imageUrl.isNotEmpty()) imageUrl else mmsUrl
        // 已经有 resize 或其他转换参数，不再处理
        if (url.contains("@resize") || url.contains("_tn")) {
            return url
        }
        // Without both sizes the rebuilt link is returned with no resize.
        if (targetW <= 0 || targetH <= 0) {
            return url
        }
        // ===== 生成 suffix =====
        val ext = getFileExtension(url)
        val suffix = buildResizeSuffix(url, baseContext, targetW, targetH)
        return url.removeSuffix(ext) + suffix + ext
    }

    /**
     * 构造 resize 后缀（suffix = @resize_bs{targetW}x{targetH}）
     *
     * 规则：
     * 1. 如果目标尺寸无效（targetW <= 0 或 targetH <= 0），则不生成 resize
     * 2. 如果链接已包含 "_tn"，说明是缩略图，不再加 resize
     * 3. 否则返回由目标尺寸组成的后缀
     *
     * 例如：
     * - targetW=200, targetH=150 => @resize_bs200x150
     * - 已包含 _tn：abc123_tn.jpg => 空字符串
     */
    fun buildResizeSuffix(originalImageUrl: String, baseContext: ConfigBundle, targetW: Int, targetH: Int): String {
        // Matches _tn anywhere in the URL, including the host and the query.
        val hasThumbnail = originalImageUrl.contains("_tn")
        val isValidSize = targetW > 0 && targetH > 0

        return if (!hasThumbnail && isValidSize) {
            "$resizeMarker${targetW}x${targetH}"
        } else ""
    }

    //========================== END ==========================
    //========================== matcher ==========================
    fun isCfUrl(originalImageUrl: String): Boolean =
        ImageHostRegistry.cfMatcher.matchesHost(originalImageUrl)

    /**
     * Any non-null MmsInfo counts as MMS, whatever the host.
     */
    fun isMmsUrl(mmsInfo: MmsInfo?, originalImageUrl: String): Boolean {
        if (mmsInfo != null) {
            return true
        }
        return ImageHostRegistry.mmsMatcher.matchesHost(originalImageUrl)
    }
    //========================== END ==========================
}
