package action

import remote.ActionRecord

/**
 * A fetched action's content as the database keeps it: unread, in the language it was asked in.
 */
internal object ActionRecordMapper {
    fun map(record: ActionRecord, languageCode: String): ActionContent = with(record) {
        ActionContent(
            actionId, content, actionRedirectType, images, createTime, actionType, title, itemCount,
            idInfo, actionRedirectUrl, actionCate, actionAppPath, actionReactnativePath, groupId,
            groupedCount, avatarImage, eldanor, traceId, richImages, pcRedirectUrl, status,
            arBigBanner, richContents, false, languageCode
        )
    }
}
