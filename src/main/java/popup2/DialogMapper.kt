/*
 * Turns a ConfirmDialogParams into a CommonDialog builder picked by its numeric type, copying
 * across only the fields that builder kind uses: title, message, secondary text, icon, gravity or
 * picture settings. Icon types go through getIconRes to become drawable resources. The returned
 * builder is left for the caller to finish.
 */
package popup2

import app.dialog3.CommonDialog.Builder
import app.dialog3.CommonDialog.PictureSetting
import confirmdialog.ConfirmDialogParams
import com.dalveren.foody.driver.my.R

object DialogMapper {
    /**
     * Each branch assigns builder once. A type outside 0 to 6 matches no branch, so builder stays
     * null and the caller gets null back.
     */
    fun mapDialog(dialogInfo: ConfirmDialogParams): Builder? {
        var builder: Builder? = null
        when (dialogInfo.type) {
            0 -> builder =
                    Builder.IconMessageBuilder().setMessage(dialogInfo.content, dialogInfo.secondaryText).setIcon(getIconRes(dialogInfo.iconType))
            1 -> builder =
                    Builder.TitleMessageBuilder().setTitle(dialogInfo.title).setMessage(dialogInfo.content, dialogInfo.secondaryText)
            // Type 2 is the only branch that passes dialogInfo.gravity on to its builder.
            2 -> builder =
                    Builder.IconTitleMessageBuilder().setTitle(dialogInfo.title).setMessage(dialogInfo.content, dialogInfo.secondaryText).setIcon(
                        getIconRes(dialogInfo.iconType)
                    ).setGravity(dialogInfo.gravity)
            // Type 3 passes content and secondaryText as the title and sets no message.
            3 -> builder =
                    Builder.TitleBuilder().setTitle(dialogInfo.content, dialogInfo.secondaryText)
            4 -> builder =
                    Builder.VersionUpdateBuilder().setVersion(dialogInfo.title).setContent(dialogInfo.content, dialogInfo.secondaryText)
            5 -> {
                val bundle = dialogInfo.extras
                // When extras is null, no PictureSetting is built and setSetting is skipped below.
                val setting: PictureSetting? = bundle?.let { PictureSetting.fromBundle(it) }
                builder =
                        Builder.ImageTitleMessageBuilder().apply {
                            setTitle(dialogInfo.title)
                            // Only content is used here, and secondaryText is dropped for this
                            // type.
                            setMessage(dialogInfo.content)
                            setting?.let { this.setSetting(it) }
                        }
            }

            6 -> builder =
                    Builder.IconTitleBuilder().setTitle(dialogInfo.title).setIcon(getIconRes(dialogInfo.iconType))
        }
        return builder
    }

    /**
     * A null or unlisted icon type gives 0 instead of a drawable id. For example, getIconRes(null)
     * and getIconRes(7) both return 0, and that 0 is what the builder receives as its icon.
     */
    fun getIconRes(type: Int?): Int {
        return when (type) {
            0 -> R.drawable.dialog_icon_notification
            1 -> R.drawable.dialog_icon_warn
            2 -> R.drawable.dialog_icon_success
            3 -> R.drawable.dialog_icon_error
            else -> 0
        }
    }
}
