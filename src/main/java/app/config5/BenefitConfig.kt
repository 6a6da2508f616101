package app.config5

import topup.urls.TopUpUrls
import yc.c_2

/**
 * URL defaults come from TopUpUrls when a key is absent; pageUrl alone defaults to empty.
 */
data class BenefitConfig(
    // 首页引流入口配置
    @c_2("home_page_config")
    val homePageConfig: HomePageConfig = TopUpUrls.webViewConfig,
    // 首页手机话费充值通道
    @c_2("phone_credit_url")
    val phoneCreditUrl: String = TopUpUrls.selectCarrierUrl,
    // 首页流量充值通道
    @c_2("data_plan_url")
    val dataPlanUrl: String = TopUpUrls.selectDataPackageUrl,
    // 订单充值通道
    @c_2("order_url_prefix")
    val orderUrlPrefix: String = TopUpUrls.orderUrl,
    @c_2("page_url")
    val pageUrl: String = "",
)
