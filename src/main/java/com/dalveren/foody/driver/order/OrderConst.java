package com.dalveren.foody.driver.order;

/**
 * The order constants; LabelTypeKey names the kinds of label an order card shows.
 */
public final class OrderConst {

/**
 * These keys carry no values. Adding new ones at the end keeps existing ordinals unchanged.
 */
public enum LabelTypeKey {
	SERVICE_TYPE_FOOD,
	SERVICE_TYPE_ECOMMERCE,
	SERVICE_TYPE_C2C,
	SERVICE_TYPE_SAME_DAY,
	SERVICE_TYPE_WAREHOUSE,
	SERVICE_TYPE_SPX_MULTI, // spx multi order
	PACKAGE_TYPE,
	WEIGHT_AND_SIZE,
	INSTANT_PREP,
	PARKING_FEE_INCLUSIVE,
	HUB,
	COD_ORDER,
	COD_R0S,
	RR_ORDER
}
}
