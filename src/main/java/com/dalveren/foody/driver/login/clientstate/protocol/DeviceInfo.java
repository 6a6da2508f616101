package com.dalveren.foody.driver.login.clientstate.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.FLOAT;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The device facts client stats reports to the core server (the fields of ClientStats).
 */
public final class DeviceInfo extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String device_id;

	@ProtoField(tag = 2, type = STRING)
	public final String p_token_type;

	@ProtoField(tag = 3, type = INT32)
	public final Integer p_app_version;

	@ProtoField(tag = 4, type = STRING)
	public final String p_token;

	@ProtoField(tag = 5, type = STRING)
	public final String app_param;

	@ProtoField(tag = 6, type = BOOL)
	public final Boolean push_enabled;

	@ProtoField(tag = 7, type = STRING)
	public final String bdid;

	@ProtoField(tag = 8, type = BOOL)
	public final Boolean is_allow_tracking;

	@ProtoField(tag = 9, type = STRING)
	public final String sp_param;

	@ProtoField(tag = 10, type = FLOAT)
	public final Float lng;

	@ProtoField(tag = 11, type = FLOAT)
	public final Float lat;

	@ProtoField(tag = 12, type = INT32)
	public final Integer session_mode;

	@ProtoField(tag = 13, type = INT32)
	public final Integer tp_family;

	@ProtoField(tag = 14, type = STRING)
	public final String device_vendor;

	@ProtoField(tag = 15, type = STRING)
	public final String device_version;

	@ProtoField(tag = 16, type = STRING)
	public final String country;

	@ProtoField(tag = 17, type = STRING)
	public final String build_param;

	@ProtoField(tag = 18, type = STRING)
	public final String report_channel;

	@ProtoField(tag = 19, type = STRING)
	public final String report_id;

	@ProtoField(tag = 20, type = STRING)
	public final String package_param;

	@ProtoField(tag = 21, type = INT32)
	public final Integer network_type;

	@ProtoField(tag = 22, type = INT32)
	public final Integer react_bundle_ver;

	@ProtoField(tag = 23, type = STRING)
	public final String os_type;

	@ProtoField(tag = 24, type = STRING)
	public final String app_package;

	@ProtoField(tag = 25, type = BOOL)
	public final Boolean is_connect;

	@ProtoField(tag = 26, type = STRING)
	public final String network_name;

	@ProtoField(tag = 27, type = STRING)
	public final String sps_fp;

	private DeviceInfo(Builder builder) {
		this.device_id = builder.device_id;
		this.p_token_type = builder.p_token_type;
		this.p_app_version = builder.p_app_version;
		this.p_token = builder.p_token;
		this.app_param = builder.app_param;
		this.push_enabled = builder.push_enabled;
		this.bdid = builder.bdid;
		this.is_allow_tracking = builder.is_allow_tracking;
		this.sp_param = builder.sp_param;
		this.lng = builder.lng;
		this.lat = builder.lat;
		this.session_mode = builder.session_mode;
		this.tp_family = builder.tp_family;
		this.device_vendor = builder.device_vendor;
		this.device_version = builder.device_version;
		this.country = builder.country;
		this.build_param = builder.build_param;
		this.report_channel = builder.report_channel;
		this.report_id = builder.report_id;
		this.package_param = builder.package_param;
		this.network_type = builder.network_type;
		this.react_bundle_ver = builder.react_bundle_ver;
		this.os_type = builder.os_type;
		this.app_package = builder.app_package;
		this.is_connect = builder.is_connect;
		this.network_name = builder.network_name;
		this.sps_fp = builder.sps_fp;
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof DeviceInfo)) return false;
		DeviceInfo o = (DeviceInfo) other;
		return equals(device_id, o.device_id)
				&& equals(p_token_type, o.p_token_type)
				&& equals(p_app_version, o.p_app_version)
				&& equals(p_token, o.p_token)
				&& equals(app_param, o.app_param)
				&& equals(push_enabled, o.push_enabled)
				&& equals(bdid, o.bdid)
				&& equals(is_allow_tracking, o.is_allow_tracking)
				&& equals(sp_param, o.sp_param)
				&& equals(lng, o.lng)
				&& equals(lat, o.lat)
				&& equals(session_mode, o.session_mode)
				&& equals(tp_family, o.tp_family)
				&& equals(device_vendor, o.device_vendor)
				&& equals(device_version, o.device_version)
				&& equals(country, o.country)
				&& equals(build_param, o.build_param)
				&& equals(report_channel, o.report_channel)
				&& equals(report_id, o.report_id)
				&& equals(package_param, o.package_param)
				&& equals(network_type, o.network_type)
				&& equals(react_bundle_ver, o.react_bundle_ver)
				&& equals(os_type, o.os_type)
				&& equals(app_package, o.app_package)
				&& equals(is_connect, o.is_connect)
				&& equals(network_name, o.network_name)
				&& equals(sps_fp, o.sps_fp);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = device_id != null ? device_id.hashCode() : 0;
			result = result * 37 + (p_token_type != null ? p_token_type.hashCode() : 0);
			result = result * 37 + (p_app_version != null ? p_app_version.hashCode() : 0);
			result = result * 37 + (p_token != null ? p_token.hashCode() : 0);
			result = result * 37 + (app_param != null ? app_param.hashCode() : 0);
			result = result * 37 + (push_enabled != null ? push_enabled.hashCode() : 0);
			result = result * 37 + (bdid != null ? bdid.hashCode() : 0);
			result = result * 37 + (is_allow_tracking != null ? is_allow_tracking.hashCode() : 0);
			result = result * 37 + (sp_param != null ? sp_param.hashCode() : 0);
			result = result * 37 + (lng != null ? lng.hashCode() : 0);
			result = result * 37 + (lat != null ? lat.hashCode() : 0);
			result = result * 37 + (session_mode != null ? session_mode.hashCode() : 0);
			result = result * 37 + (tp_family != null ? tp_family.hashCode() : 0);
			result = result * 37 + (device_vendor != null ? device_vendor.hashCode() : 0);
			result = result * 37 + (device_version != null ? device_version.hashCode() : 0);
			result = result * 37 + (country != null ? country.hashCode() : 0);
			result = result * 37 + (build_param != null ? build_param.hashCode() : 0);
			result = result * 37 + (report_channel != null ? report_channel.hashCode() : 0);
			result = result * 37 + (report_id != null ? report_id.hashCode() : 0);
			result = result * 37 + (package_param != null ? package_param.hashCode() : 0);
			result = result * 37 + (network_type != null ? network_type.hashCode() : 0);
			result = result * 37 + (react_bundle_ver != null ? react_bundle_ver.hashCode() : 0);
			result = result * 37 + (os_type != null ? os_type.hashCode() : 0);
			result = result * 37 + (app_package != null ? app_package.hashCode() : 0);
			result = result * 37 + (is_connect != null ? is_connect.hashCode() : 0);
			result = result * 37 + (network_name != null ? network_name.hashCode() : 0);
			result = result * 37 + (sps_fp != null ? sps_fp.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<DeviceInfo> {

		public String device_id;
		public String p_token_type;
		public Integer p_app_version;
		public String p_token;
		public String app_param;
		public Boolean push_enabled;
		public String bdid;
		public Boolean is_allow_tracking;
		public String sp_param;
		public Float lng;
		public Float lat;
		public Integer session_mode;
		public Integer tp_family;
		public String device_vendor;
		public String device_version;
		public String country;
		public String build_param;
		public String report_channel;
		public String report_id;
		public String package_param;
		public Integer network_type;
		public Integer react_bundle_ver;
		public String os_type;
		public String app_package;
		public Boolean is_connect;
		public String network_name;
		public String sps_fp;

		public Builder() {
		}

		public Builder(DeviceInfo message) {
			super(message);
			if (message == null) return;
			this.device_id = message.device_id;
			this.p_token_type = message.p_token_type;
			this.p_app_version = message.p_app_version;
			this.p_token = message.p_token;
			this.app_param = message.app_param;
			this.push_enabled = message.push_enabled;
			this.bdid = message.bdid;
			this.is_allow_tracking = message.is_allow_tracking;
			this.sp_param = message.sp_param;
			this.lng = message.lng;
			this.lat = message.lat;
			this.session_mode = message.session_mode;
			this.tp_family = message.tp_family;
			this.device_vendor = message.device_vendor;
			this.device_version = message.device_version;
			this.country = message.country;
			this.build_param = message.build_param;
			this.report_channel = message.report_channel;
			this.report_id = message.report_id;
			this.package_param = message.package_param;
			this.network_type = message.network_type;
			this.react_bundle_ver = message.react_bundle_ver;
			this.os_type = message.os_type;
			this.app_package = message.app_package;
			this.is_connect = message.is_connect;
			this.network_name = message.network_name;
			this.sps_fp = message.sps_fp;
		}

		public Builder device_id(String device_id) {
			this.device_id = device_id;
			return this;
		}

		public Builder p_token_type(String p_token_type) {
			this.p_token_type = p_token_type;
			return this;
		}

		public Builder p_app_version(Integer p_app_version) {
			this.p_app_version = p_app_version;
			return this;
		}

		public Builder p_token(String p_token) {
			this.p_token = p_token;
			return this;
		}

		public Builder app_param(String app_param) {
			this.app_param = app_param;
			return this;
		}

		public Builder push_enabled(Boolean push_enabled) {
			this.push_enabled = push_enabled;
			return this;
		}

		public Builder bdid(String bdid) {
			this.bdid = bdid;
			return this;
		}

		public Builder is_allow_tracking(Boolean is_allow_tracking) {
			this.is_allow_tracking = is_allow_tracking;
			return this;
		}

		public Builder sp_param(String sp_param) {
			this.sp_param = sp_param;
			return this;
		}

		public Builder lng(Float lng) {
			this.lng = lng;
			return this;
		}

		public Builder lat(Float lat) {
			this.lat = lat;
			return this;
		}

		public Builder session_mode(Integer session_mode) {
			this.session_mode = session_mode;
			return this;
		}

		public Builder tp_family(Integer tp_family) {
			this.tp_family = tp_family;
			return this;
		}

		public Builder device_vendor(String device_vendor) {
			this.device_vendor = device_vendor;
			return this;
		}

		public Builder device_version(String device_version) {
			this.device_version = device_version;
			return this;
		}

		public Builder country(String country) {
			this.country = country;
			return this;
		}

		public Builder build_param(String build_param) {
			this.build_param = build_param;
			return this;
		}

		public Builder report_channel(String report_channel) {
			this.report_channel = report_channel;
			return this;
		}

		public Builder report_id(String report_id) {
			this.report_id = report_id;
			return this;
		}

		public Builder package_param(String package_param) {
			this.package_param = package_param;
			return this;
		}

		public Builder network_type(Integer network_type) {
			this.network_type = network_type;
			return this;
		}

		public Builder react_bundle_ver(Integer react_bundle_ver) {
			this.react_bundle_ver = react_bundle_ver;
			return this;
		}

		public Builder os_type(String os_type) {
			this.os_type = os_type;
			return this;
		}

		public Builder app_package(String app_package) {
			this.app_package = app_package;
			return this;
		}

		public Builder is_connect(Boolean is_connect) {
			this.is_connect = is_connect;
			return this;
		}

		public Builder network_name(String network_name) {
			this.network_name = network_name;
			return this;
		}

		public Builder sps_fp(String sps_fp) {
			this.sps_fp = sps_fp;
			return this;
		}

		@Override
		public DeviceInfo build() {
			return new DeviceInfo(this);
		}
	}
}
