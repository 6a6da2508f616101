/*
 * Holds one day's income breakdown for a driver, filled by Gson from the JSON keys named in
 * @SerializedName. The money amounts arrive as strings, and only the completed order count is an
 * Int. Every property is nullable and defaults to null, so a missing key leaves null instead of
 * failing the parse. Instances arrive in the dataInfo list of DriverIncomeResponseData.
 */
package com.dalveren.foody.driver.income.business

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class DriverIncomeDayData(
        @SerializedName("dt")
        val date: String? = null,
        @SerializedName("total_income")
        val totalIncome: String? = null,
        @SerializedName("shipping_income")
        val shippingIncome: String? = null,
        @SerializedName("tips_income")
        val tipsIncome: String? = null,
        @SerializedName("incentive_income")
        val incentiveIncome: String? = null,
        @SerializedName("completed_order_num")
        val completedOrderNum: Int? = null,
        @SerializedName("withholding_tax")
        val withholdingTax: String? = null,
        @SerializedName("parking_income")
        val parkingIncome: String? = null,
        @SerializedName("holiday_income")
        val holidayIncome: String? = null,
        @SerializedName("late_night_income")
        val lateNightIncome: String? = null,
        @SerializedName("bad_weather_income")
        val badWeatherIncome: String? = null,
        @SerializedName("hub_shipping_income")
        val hubShippingIncome: String? = null,
        @SerializedName("hub_bonus")
        val hubBonus: String? = null,
        @SerializedName("hub_additional_income")
        val hubAdditionalIncome: String? = null,
        @SerializedName("referral_bonus")
        val referralBonus: String? = null
) {
    /**
     * Builds a multi-line debug string with one label and value per line; concatenation prints a
     * null property as the text null. Some labels differ from the property names, such as
     * shippingFee for shippingIncome, so search logs by these labels.
     */
    override fun toString(): String {
        return "DriverIncomeDayData:\n" +
                "date:" + date + "\n" +
                "totalIncome:" + totalIncome + "\n" +
                "shippingFee:" + shippingIncome + "\n" +
                "tipFromCustomer:" + tipsIncome + "\n" +
                "incentiveBonus:" + incentiveIncome + "\n" +
                "completedOrderNum:" + completedOrderNum + "\n" +
                "parkingIncome:" + parkingIncome + "\n" +
                "holidayIncome:" + holidayIncome + "\n" +
                "lateNightIncome:" + lateNightIncome + "\n" +
                "badWeatherIncome:" + badWeatherIncome + "\n" +
                "hubShippingIncome" + hubShippingIncome + "\n" +
                "hubBonus" + hubBonus + "\n" +
                "hubAdditionalIncome" + hubAdditionalIncome + "\n" +
                "referralBonus" + referralBonus + "\n"
    }
}
