package message.model

import yc.c_2

/**
 * The superclass is built with its defaults, so msg, title and actionUrl are not passed through.
 */
open class OrderNotice(
    @c_2("id")
    private val id: String? = null,
    /** 订单号 */
    @c_2("order_code")
    private val orderCode: String = "",

    @c_2("type")
    private val type: String? = null
) : NoticeMessage()
