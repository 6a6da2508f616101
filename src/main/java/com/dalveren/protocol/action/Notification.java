package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * A core-server notification (CMD_NOTIFICATION): matched to its processors by task_name and by
 * noticode (PushProcessor.onNotification).
 */
public final class Notification extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT64)
	public final Long id;

	@ProtoField(tag = 2, type = INT32)
	public final Integer noticode;

	@ProtoField(tag = 3, type = STRING)
	public final String task_name;

	@ProtoField(tag = 4, type = INT32)
	public final Integer ctime;

	@ProtoField(tag = 5, type = STRING)
	public final String custom_data;

	@ProtoField(tag = 6, type = INT64)
	public final Long action_id;

	@ProtoField(tag = 7, type = INT32)
	public final Integer action_cate;

	@ProtoField(tag = 8, type = STRING)
	public final String push_title;

	@ProtoField(tag = 9, type = STRING)
	public final String push_content;

	@ProtoField(tag = 10, type = BOOL)
	public final Boolean notify_foreground_app;

	@ProtoField(tag = 11)
	public final TraceContext trace_context;

	@ProtoField(tag = 12, type = INT64)
	public final Long taskid;

	@ProtoField(tag = 13, type = BYTES)
	public final ByteString general_bytes;

	@ProtoField(tag = 14, type = STRING)
	public final String push_redirect;

	private Notification(Builder builder) {
		this.id = builder.id;
		this.noticode = builder.noticode;
		this.task_name = builder.task_name;
		this.ctime = builder.ctime;
		this.custom_data = builder.custom_data;
		this.action_id = builder.action_id;
		this.action_cate = builder.action_cate;
		this.push_title = builder.push_title;
		this.push_content = builder.push_content;
		this.notify_foreground_app = builder.notify_foreground_app;
		this.trace_context = builder.trace_context;
		this.taskid = builder.taskid;
		this.general_bytes = builder.general_bytes;
		this.push_redirect = builder.push_redirect;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<Notification> {

		public Long id;
		public Integer noticode;
		public String task_name;
		public Integer ctime;
		public String custom_data;
		public Long action_id;
		public Integer action_cate;
		public String push_title;
		public String push_content;
		public Boolean notify_foreground_app;
		public TraceContext trace_context;
		public Long taskid;
		public ByteString general_bytes;
		public String push_redirect;

		public Builder() {
		}

		public Builder id(Long id) {
			this.id = id;
			return this;
		}

		public Builder noticode(Integer noticode) {
			this.noticode = noticode;
			return this;
		}

		public Builder task_name(String task_name) {
			this.task_name = task_name;
			return this;
		}

		public Builder ctime(Integer ctime) {
			this.ctime = ctime;
			return this;
		}

		public Builder custom_data(String custom_data) {
			this.custom_data = custom_data;
			return this;
		}

		public Builder action_id(Long action_id) {
			this.action_id = action_id;
			return this;
		}

		public Builder action_cate(Integer action_cate) {
			this.action_cate = action_cate;
			return this;
		}

		public Builder push_title(String push_title) {
			this.push_title = push_title;
			return this;
		}

		public Builder push_content(String push_content) {
			this.push_content = push_content;
			return this;
		}

		public Builder notify_foreground_app(Boolean notify_foreground_app) {
			this.notify_foreground_app = notify_foreground_app;
			return this;
		}

		public Builder trace_context(TraceContext trace_context) {
			this.trace_context = trace_context;
			return this;
		}

		public Builder taskid(Long taskid) {
			this.taskid = taskid;
			return this;
		}

		public Builder general_bytes(ByteString general_bytes) {
			this.general_bytes = general_bytes;
			return this;
		}

		public Builder push_redirect(String push_redirect) {
			this.push_redirect = push_redirect;
			return this;
		}

		@Override
		public Notification build() {
			return new Notification(this);
		}
	}
}
