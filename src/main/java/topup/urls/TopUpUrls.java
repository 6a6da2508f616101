/*
 * Supplies the top-up web page URLs, a shared web-view config and a mapping from numeric order
 * types to order categories. The URLs are built once, when the class is initialized, from
 * GlobalConfig's domain, so a later domain change is not reflected in them.
 */
package topup.urls;

import app.config5.HomePageConfig;

import app.support2.GlobalConfig;

import com.dalveren.foody.driver.benefit.enumtype.EnumOrderCategory;

import org.jetbrains.annotations.NotNull;

public final class TopUpUrls {

    @NotNull
    public static final TopUpUrls instance = new TopUpUrls();
    @NotNull
    public static final String selectCarrierUrl = "https://" + GlobalConfig.instance.getDomain() + "/digital-product/m/micro/topup/select-carrier?t=1";
    @NotNull
    public static final String selectDataPackageUrl = "https://" + GlobalConfig.instance.getDomain() + "/digital-product/m/micro/topup/select-data-package-carrier?t=1";

    @NotNull
    public static final String orderUrl = "https://" + GlobalConfig.instance.getDomain() + "/digital-product/m/micro/order/";
    @NotNull
    public static final HomePageConfig webViewConfig = new HomePageConfig(false, true, false, false);

    /**
     * Two codes map to each category: 10101 and 10202 give DATA_PLAN, while 10102 and 10201 give
     * PHONE_CREDIT. Null or any other code, such as 10103, returns null, and the null checks keep
     * the comparisons from unboxing null.
     */
    public final EnumOrderCategory toOrderCategory(Integer orderType) {
        if (orderType != null && orderType == 10101) {
            return EnumOrderCategory.DATA_PLAN;
        } else if (orderType != null && orderType == 10102) {
            return EnumOrderCategory.PHONE_CREDIT;
        } else if (orderType != null && orderType == 10201) {
            return EnumOrderCategory.PHONE_CREDIT;
        } else if (orderType != null && orderType == 10202) {
            return EnumOrderCategory.DATA_PLAN;
        }
        return null;
    }

    @NotNull
    public final String getSelectDataPackageUrl() {
        return selectDataPackageUrl;
    }

    @NotNull
    public final HomePageConfig getWebViewConfig() {
        return webViewConfig;
    }

    @NotNull
    public final String getOrderUrl() {
        return orderUrl;
    }

    @NotNull
    public final String getSelectCarrierUrl() {
        return selectCarrierUrl;
    }
}
