package com.dalveren.sz.sztrackingkit.entity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The header of one media-SDK tracking event: which business and scene, the user, device, app and
 * network it comes from, and when.
 */
public final class Header extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT32)
	public final Integer id;

	@ProtoField(tag = 2, type = INT32)
	public final Integer scene_id;

	@ProtoField(tag = 3, type = INT64)
	public final Long uid;

	@ProtoField(tag = 4, type = STRING)
	public final String client_ip;

	@ProtoField(tag = 5, type = STRING)
	public final String client_version;

	@ProtoField(tag = 6, type = STRING)
	public final String country;

	@ProtoField(tag = 7, type = STRING)
	public final String device_id;

	@ProtoField(tag = 8, type = STRING)
	public final String device_model;

	@ProtoField(tag = 9, type = INT32)
	public final Integer os;

	@ProtoField(tag = 10, type = STRING)
	public final String os_version;

	@ProtoField(tag = 11, type = INT32)
	public final Integer network;

	@ProtoField(tag = 12, type = STRING)
	public final String sdk_version;

	@ProtoField(tag = 13, type = STRING)
	public final String ua;

	@ProtoField(tag = 14, type = INT64)
	public final Long timestamp;

	@ProtoField(tag = 15, type = STRING)
	public final String ab_test;

	@ProtoField(tag = 16, type = STRING)
	public final String channel;

	@ProtoField(tag = 17, type = STRING)
	public final String cpu_model;

	@ProtoField(tag = 18, type = INT32)
	public final Integer domainip_use;

	@ProtoField(tag = 19, type = STRING)
	public final String domainip_node;

	@ProtoField(tag = 20, type = INT32)
	public final Integer sdk_type;

	@ProtoField(tag = 21, type = STRING)
	public final String trace_id;

	@ProtoField(tag = 22, type = INT32)
	public final Integer biz;

	@ProtoField(tag = 23, type = STRING)
	public final String app_id;

	@ProtoField(tag = 24, type = INT64)
	public final Long adjust_timestamp;

	private Header(Builder builder) {
		this.id = builder.id;
		this.scene_id = builder.scene_id;
		this.uid = builder.uid;
		this.client_ip = builder.client_ip;
		this.client_version = builder.client_version;
		this.country = builder.country;
		this.device_id = builder.device_id;
		this.device_model = builder.device_model;
		this.os = builder.os;
		this.os_version = builder.os_version;
		this.network = builder.network;
		this.sdk_version = builder.sdk_version;
		this.ua = builder.ua;
		this.timestamp = builder.timestamp;
		this.ab_test = builder.ab_test;
		this.channel = builder.channel;
		this.cpu_model = builder.cpu_model;
		this.domainip_use = builder.domainip_use;
		this.domainip_node = builder.domainip_node;
		this.sdk_type = builder.sdk_type;
		this.trace_id = builder.trace_id;
		this.biz = builder.biz;
		this.app_id = builder.app_id;
		this.adjust_timestamp = builder.adjust_timestamp;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<Header> {

		public Integer id;
		public Integer scene_id;
		public Long uid;
		public String client_ip;
		public String client_version;
		public String country;
		public String device_id;
		public String device_model;
		public Integer os;
		public String os_version;
		public Integer network;
		public String sdk_version;
		public String ua;
		public Long timestamp;
		public String ab_test;
		public String channel;
		public String cpu_model;
		public Integer domainip_use;
		public String domainip_node;
		public Integer sdk_type;
		public String trace_id;
		public Integer biz;
		public String app_id;
		public Long adjust_timestamp;

		public Builder() {
		}

		public Builder id(Integer id) {
			this.id = id;
			return this;
		}

		public Builder scene_id(Integer scene_id) {
			this.scene_id = scene_id;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder client_ip(String client_ip) {
			this.client_ip = client_ip;
			return this;
		}

		public Builder client_version(String client_version) {
			this.client_version = client_version;
			return this;
		}

		public Builder country(String country) {
			this.country = country;
			return this;
		}

		public Builder device_id(String device_id) {
			this.device_id = device_id;
			return this;
		}

		public Builder device_model(String device_model) {
			this.device_model = device_model;
			return this;
		}

		public Builder os(Integer os) {
			this.os = os;
			return this;
		}

		public Builder os_version(String os_version) {
			this.os_version = os_version;
			return this;
		}

		public Builder network(Integer network) {
			this.network = network;
			return this;
		}

		public Builder sdk_version(String sdk_version) {
			this.sdk_version = sdk_version;
			return this;
		}

		public Builder ua(String ua) {
			this.ua = ua;
			return this;
		}

		public Builder timestamp(Long timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder ab_test(String ab_test) {
			this.ab_test = ab_test;
			return this;
		}

		public Builder channel(String channel) {
			this.channel = channel;
			return this;
		}

		public Builder cpu_model(String cpu_model) {
			this.cpu_model = cpu_model;
			return this;
		}

		public Builder domainip_use(Integer domainip_use) {
			this.domainip_use = domainip_use;
			return this;
		}

		public Builder domainip_node(String domainip_node) {
			this.domainip_node = domainip_node;
			return this;
		}

		public Builder sdk_type(Integer sdk_type) {
			this.sdk_type = sdk_type;
			return this;
		}

		public Builder trace_id(String trace_id) {
			this.trace_id = trace_id;
			return this;
		}

		public Builder biz(Integer biz) {
			this.biz = biz;
			return this;
		}

		public Builder app_id(String app_id) {
			this.app_id = app_id;
			return this;
		}

		public Builder adjust_timestamp(Long adjust_timestamp) {
			this.adjust_timestamp = adjust_timestamp;
			return this;
		}

		@Override
		public Header build() {
			return new Header(this);
		}
	}
}
