package com.dalveren.sz.sztrackingkit.entity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * The media-SDK tracking upload: the events of one send.
 */
public final class EventList extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<Event> DEFAULT_EVENTS = Collections.emptyList();

	@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = Event.class)
	public final List<Event> events;

	private EventList(Builder builder) {
		this.events = immutableCopyOf(builder.events);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<EventList> {

		public List<Event> events;

		public Builder() {
		}

		public Builder events(List<Event> events) {
			this.events = checkForNulls(events);
			return this;
		}

		@Override
		public EventList build() {
			return new EventList(this);
		}
	}
}
