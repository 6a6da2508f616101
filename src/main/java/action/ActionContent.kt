package action

import actioninfo.IdInfo
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dalveren.foody.driver.ar.response.RichContent

/**
 * One action (a notification of the action list) as the core server sends it and the user
 * database keeps it (table action_content; ActionContentDaoImpl reads and writes these columns).
 */
@Entity(tableName = "action_content")
data class ActionContent(
    @PrimaryKey(autoGenerate = false) @ColumnInfo(name = "action_id") val actionId: Long,
    @ColumnInfo(name = "content") val content: String?,
    @ColumnInfo(name = "action_redirect_type") val actionRedirectType: Int,
    @ColumnInfo(name = "images") val images: List<String>?,
    @ColumnInfo(name = "create_time") val createTime: Int,
    @ColumnInfo(name = "action_type") val actionType: Int,
    @ColumnInfo(name = "title") val title: String?,
    @ColumnInfo(name = "item_count") val itemCount: Int,
    @ColumnInfo(name = "id_info") val idInfo: IdInfo?,
    @ColumnInfo(name = "action_redirect_url") val actionRedirectUrl: String?,
    @ColumnInfo(name = "action_cate") val actionCate: Int,
    @ColumnInfo(name = "action_app_path") val actionAppPath: String?,
    @ColumnInfo(name = "action_reactnative_path") val actionReactnativePath: String?,
    @ColumnInfo(name = "group_id") val groupId: Long,
    @ColumnInfo(name = "grouped_count") val groupedCount: Int,
    @ColumnInfo(name = "avatar_image") val avatarImage: String?,
    @ColumnInfo(name = "eldanor") val eldanor: String?,
    @ColumnInfo(name = "trace_id") val traceId: String?,
    @ColumnInfo(name = "rich_images") val richImages: List<String>?,
    @ColumnInfo(name = "pc_redirect_url") val pcRedirectUrl: String?,
    @ColumnInfo(name = "status") val status: Int,
    @ColumnInfo(name = "ar_big_banner") val arBigBanner: String?,
    @ColumnInfo(name = "rich_contents") val richContents: RichContent?,
    @ColumnInfo(name = "read_status") var isReadStatus: Boolean,
    @ColumnInfo(name = "language") val language: String?,
) {
    /** The names the list and its tracking read. */
    val id: Long get() = actionId
    val redirectUrl: String? get() = actionRedirectUrl
    val appUrl: String? get() = eldanor
    val category: Int get() = actionCate
    val task: IdInfo? get() = idInfo

    /** The content as the item's HTML text; an action without content shows none. */
    fun getHtmlContent(): String = content ?: ""
}
