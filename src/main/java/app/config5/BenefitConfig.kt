/*
 * Gson-mapped benefit settings giving the home-page entry configuration and the phone credit, data
 * plan and order top-up URLs, each defaulting to a value held in TopUpUrls; pageUrl defaults to an
 * empty string.
 */
package app.config5

import topup.urls.TopUpUrls
import com.google.gson.annotations.SerializedName

data class BenefitConfig(
    // 首页引流入口配置
    @SerializedName("home_page_config")
    val homePageConfig: HomePageConfig = TopUpUrls.webViewConfig,
    // 首页手机话费充值通道
    @SerializedName("phone_credit_url")
    val phoneCreditUrl: String = TopUpUrls.selectCarrierUrl,
    // 首页流量充值通道
    @SerializedName("data_plan_url")
    val dataPlanUrl: String = TopUpUrls.selectDataPackageUrl,
    // 订单充值通道
    @SerializedName("order_url_prefix")
    val orderUrlPrefix: String = TopUpUrls.orderUrl,
    @SerializedName("page_url")
    val pageUrl: String = "",
)
