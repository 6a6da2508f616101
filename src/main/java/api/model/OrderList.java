/*
 * Gson model wrapping the list of OrderInfo2 entries read from the orderInfos key. The getter
 * hands back that same list object.
 */
package api.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.google.gson.annotations.SerializedName;

public final class OrderList {
    @SerializedName("orderInfos")
    @NotNull
    private List<OrderInfo2> orderInfos;

    @NotNull
    public final List<OrderInfo2> getOrderInfos() {
        return this.orderInfos;
    }
}
