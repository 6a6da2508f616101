package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;

/**
 * A sent message's options: the cancel-order warnings the driver was shown or complied with.
 */
public final class ChatSendOption extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = BOOL)
	public final Boolean force_send_cancelorder_warning;

	@ProtoField(tag = 2, type = BOOL)
	public final Boolean comply_cancelorder_warning;

	private ChatSendOption(Builder builder) {
		this.force_send_cancelorder_warning = builder.force_send_cancelorder_warning;
		this.comply_cancelorder_warning = builder.comply_cancelorder_warning;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatSendOption> {

		public Boolean force_send_cancelorder_warning;
		public Boolean comply_cancelorder_warning;

		public Builder() {
		}

		public Builder force_send_cancelorder_warning(Boolean force_send_cancelorder_warning) {
			this.force_send_cancelorder_warning = force_send_cancelorder_warning;
			return this;
		}

		public Builder comply_cancelorder_warning(Boolean comply_cancelorder_warning) {
			this.comply_cancelorder_warning = comply_cancelorder_warning;
			return this;
		}

		@Override
		public ChatSendOption build() {
			return new ChatSendOption(this);
		}
	}
}
