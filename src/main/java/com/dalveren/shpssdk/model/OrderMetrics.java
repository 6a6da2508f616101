/*
 * Price, weight, discount, currency and timestamp of an order, each annotated with a short
 * serialized name, with no logic.
 */
package com.dalveren.shpssdk.model;

import com.dalveren.shpssdk.annotation.RenamedMember;

/**
 * 订单指标数据。
 */
public class OrderMetrics {
    @RenamedMember(name = "O10" )
    public float price;
    @RenamedMember(name = "O9" )
    public float weight;
    @RenamedMember(name = "O8" )
    public float discount;
    @RenamedMember(name = "O6" )
    public String currency;
    @RenamedMember(name = "O7" )
    public long timestamp;
}
