/*
 * Lists exception subtypes, each with its own Int code, numbered 0x0001 to 0x000a in declaration
 * order.
 */
package com.dalveren.monitor.network.model

enum class ExceptionSubtypeEnum(val value: Int) {
    INIT_DATABASE(0x0001),
    DATA_TO_UBT(0x0002),
    UBT_TO_DATABASE(0x0003),
    INSERT_DATABASE(0x0004),
    QUERY_DATABASE(0x0005),
    DATABASE_TO_BODY(0x0006),
    SEND_DATA(0x0007),
    DELETE_DATABASE(0x0008),
    QueryGoogleReferrer(0x0009),
    QueryAFProps(0x000a);
}
