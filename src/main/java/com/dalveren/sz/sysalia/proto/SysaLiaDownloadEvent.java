/*
 * Holds one download event as an immutable Wire protocol buffer message with nine optional fields:
 * eight scalars and a nested SysaLiaResDownloadDetail. Instances are made either with the public
 * all-fields constructor or by filling the nested Builder, whose setters chain and whose build
 * passes the builder to the private constructor. equals compares every field, and hashCode
 * combines them and caches the result in the inherited hashCode field. Any field may be null,
 * because nothing here fills in the DEFAULT_ constants.
 */
package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;

/**
 * Keep stops code shrinking from removing or renaming the class, so its fields and their
 * ProtoField annotations survive.
 */
@Keep
public final class SysaLiaDownloadEvent extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Proto default values, one per scalar field; no code shown here applies them, so an unset
	 * field stays null.
	 */
	public static final String DEFAULT_BUSINESS_ID = "";
	public static final String DEFAULT_SDK_VERSION = "";
	public static final Integer DEFAULT_RES_TYPE = 0;
	public static final String DEFAULT_STATE = "";
	public static final Integer DEFAULT_RESULT_CODE = 0;
	public static final Integer DEFAULT_RETRY_COUNT = 0;
	public static final Long DEFAULT_DOWNLOAD_COST = 0L;
	public static final Long DEFAULT_RES_SIZE = 0L;

	/**
	 * business id
	 */
	@ProtoField(tag = 1, type = STRING)
	public final String business_id;

	/**
	 * media sdk version
	 */
	@ProtoField(tag = 2, type = STRING)
	public final String sdk_version;

	/**
	 * UINT32 fields are held as Java Integer. Tag numbers 1 to 9 identify each field on the wire,
	 * so renumbering one breaks reading of data already encoded.
	 */
	@ProtoField(tag = 3, type = UINT32)
	public final Integer res_type;

	@ProtoField(tag = 4, type = STRING)
	public final String state;

	@ProtoField(tag = 5, type = UINT32)
	public final Integer result_code;

	@ProtoField(tag = 6, type = UINT32)
	public final Integer retry_count;

	/**
	 * download cost time
	 */
	@ProtoField(tag = 7, type = UINT64)
	public final Long download_cost;

	/**
	 * res size
	 */
	@ProtoField(tag = 8, type = UINT64)
	public final Long res_size;

	/**
	 * No datatype is given because the field is a nested message.
	 */
	@ProtoField(tag = 9)
	public final SysaLiaResDownloadDetail download_detail;

	/**
	 * Copies the builder's fields through the public constructor, then passes the builder to the
	 * base class with setBuilder.
	 */
	private SysaLiaDownloadEvent(Builder builder) {
		this(builder.business_id, builder.sdk_version, builder.res_type, builder.state, builder.result_code, builder.retry_count, builder.download_cost, builder.res_size, builder.download_detail);
		setBuilder(builder);
	}

	public SysaLiaDownloadEvent(String business_id, String sdk_version, Integer res_type, String state, Integer result_code, Integer retry_count, Long download_cost, Long res_size, SysaLiaResDownloadDetail download_detail) {
		this.business_id = business_id;
		this.sdk_version = sdk_version;
		this.res_type = res_type;
		this.state = state;
		this.result_code = result_code;
		this.retry_count = retry_count;
		this.download_cost = download_cost;
		this.res_size = res_size;
		this.download_detail = download_detail;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof SysaLiaDownloadEvent)) return false;
		SysaLiaDownloadEvent o = (SysaLiaDownloadEvent) other;
		// Compares all nine fields pairwise through the inherited two-argument equals helper; an
		// object of any other class is never equal.
		return equals(business_id, o.business_id)
				&& equals(sdk_version, o.sdk_version)
				&& equals(res_type, o.res_type)
				&& equals(state, o.state)
				&& equals(result_code, o.result_code)
				&& equals(retry_count, o.retry_count)
				&& equals(download_cost, o.download_cost)
				&& equals(res_size, o.res_size)
				&& equals(download_detail, o.download_detail);
	}

	@Override
	public int hashCode() {
		// Zero marks the cache as empty, so a message whose fields hash to 0 is recomputed on
		// every call. For example, with only res_size set to 5, every earlier term is 0, Long
		// hashes 5 to 5, and the final step gives 5 * 37 = 185.
		int result = hashCode;
		if (result == 0) {
			result = business_id != null ? business_id.hashCode() : 0;
			result = result * 37 + (sdk_version != null ? sdk_version.hashCode() : 0);
			result = result * 37 + (res_type != null ? res_type.hashCode() : 0);
			result = result * 37 + (state != null ? state.hashCode() : 0);
			result = result * 37 + (result_code != null ? result_code.hashCode() : 0);
			result = result * 37 + (retry_count != null ? retry_count.hashCode() : 0);
			result = result * 37 + (download_cost != null ? download_cost.hashCode() : 0);
			result = result * 37 + (res_size != null ? res_size.hashCode() : 0);
			result = result * 37 + (download_detail != null ? download_detail.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * Mutable counterpart of the message: its public fields mirror the message's and are written
	 * by the chaining setters.
	 */
	@Keep
	public static final class Builder extends Message.Builder<SysaLiaDownloadEvent> {

		public String business_id;
		public String sdk_version;
		public Integer res_type;
		public String state;
		public Integer result_code;
		public Integer retry_count;
		public Long download_cost;
		public Long res_size;
		public SysaLiaResDownloadDetail download_detail;

		public Builder() {
		}

		/**
		 * A null message leaves every field null, as the empty constructor does.
		 */
		public Builder(SysaLiaDownloadEvent message) {
			super(message);
			if (message == null) return;
			this.business_id = message.business_id;
			this.sdk_version = message.sdk_version;
			this.res_type = message.res_type;
			this.state = message.state;
			this.result_code = message.result_code;
			this.retry_count = message.retry_count;
			this.download_cost = message.download_cost;
			this.res_size = message.res_size;
			this.download_detail = message.download_detail;
		}

		/**
		 * business id
		 */
		public SysaLiaDownloadEvent.Builder business_id(String business_id) {
			this.business_id = business_id;
			return this;
		}

		/**
		 * media sdk version
		 */
		public SysaLiaDownloadEvent.Builder sdk_version(String sdk_version) {
			this.sdk_version = sdk_version;
			return this;
		}

		public SysaLiaDownloadEvent.Builder res_type(Integer res_type) {
			this.res_type = res_type;
			return this;
		}

		public SysaLiaDownloadEvent.Builder state(String state) {
			this.state = state;
			return this;
		}

		public SysaLiaDownloadEvent.Builder result_code(Integer result_code) {
			this.result_code = result_code;
			return this;
		}

		public SysaLiaDownloadEvent.Builder retry_count(Integer retry_count) {
			this.retry_count = retry_count;
			return this;
		}

		/**
		 * download cost time
		 */
		public SysaLiaDownloadEvent.Builder download_cost(Long download_cost) {
			this.download_cost = download_cost;
			return this;
		}

		/**
		 * res size
		 */
		public SysaLiaDownloadEvent.Builder res_size(Long res_size) {
			this.res_size = res_size;
			return this;
		}

		public SysaLiaDownloadEvent.Builder download_detail(SysaLiaResDownloadDetail download_detail) {
			this.download_detail = download_detail;
			return this;
		}

		@Override
		public SysaLiaDownloadEvent build() {
			return new SysaLiaDownloadEvent(this);
		}
	}
}
