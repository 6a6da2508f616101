/*
 * Lists tracked non-business API calls, each with a distinct id, a business name and an optional
 * scene label. Entries 13000 to 13004 leave scene null, while entries from 14010 on set one.
 * Several entries share the same bizName, and some also share the same scene, so the id is the
 * only field that tells them apart.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.consts

enum class BizName(val id: Int, val bizName: String, val scene: String? = null) {
    GEO(id = 13000, bizName = "geo"),
    UPLOAD(id = 13001, bizName = "upload"),
    /**
     * The three chat entries have identical names and no scene, so only ids 13002 to 13004
     * separate them.
     */
    CHAT_READ_MESSAGE(id = 13002, bizName = "chat"),
    CHAT_GET_CONVERSATION_INFO(id = 13003, bizName = "chat"),
    CHAT_GET_CONVERSATION_ID(id = 13004, bizName = "chat"),

    DRIVER_BIZ_TOB_LOGIN(id = 14010, bizName = "ToBLogin", scene = "DriverToBLogin"),
    ACCEPT_ORDER(id = 14011, bizName = "Order", scene = "AcceptOrder"),
    UPLOAD_FILE(id = 14012, bizName = "Upload", scene = "DriverUploadFile"),
    /**
     * These three WSS push entries share both bizName and scene and differ only by id.
     */
    WSS_PUSH_CHANNEL(id = 14013, bizName = "Push", scene = "DriverWSSPush"),
    WSS_PUSH_ONLINE_RECEIVED(id = 14014, bizName = "Push", scene = "DriverWSSPush"),
    WSS_PUSH_OFFLINE_RECEIVED(id = 14015, bizName = "Push", scene = "DriverWSSPush"),
    NOTISS_ONLINE_PUSH(id = 14016, bizName = "Push", scene = "DriverNotissPush"),
    NOTISS_OFFLINE_PUSH(id = 14017, bizName = "Push", scene = "DriverNotissPush"),
    GET_LOCATION(id = 14018, bizName = "Location", scene = "DriverGetLocation"),
    FACE_VERIFICATION(id = 14019, bizName = "IV", scene = "DriverFaceVerification"),
    GET_APP_CONFIG(id = 14020, bizName = "Config", scene = "DriverGetAppConfig"),
    GET_METADATA(id = 14021, bizName = "Metadata", scene = "DriverGetMetadata")
    ;
}
