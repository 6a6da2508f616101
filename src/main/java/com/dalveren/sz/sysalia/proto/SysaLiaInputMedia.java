package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One input medium of a compress detail report: its position, type, size, clip window and stream figures.
 */
@Keep
public final class SysaLiaInputMedia extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public final Integer position;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String media_type;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer media_w;

	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer media_h;

	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer in_video_duration;

	@ProtoField(tag = 6, type = Message.Datatype.INT32)
	public final Integer start_clip_time;

	@ProtoField(tag = 7, type = Message.Datatype.INT32)
	public final Integer end_clip_time;

	@ProtoField(tag = 8, type = Message.Datatype.INT32)
	public final Integer in_video_fps;

	@ProtoField(tag = 9, type = Message.Datatype.INT32)
	public final Integer in_video_bitrate;

	@ProtoField(tag = 10, type = Message.Datatype.INT32)
	public final Integer in_audio_bitrate;

	@ProtoField(tag = 11, type = Message.Datatype.INT32)
	public final Integer in_audio_channel;

	@ProtoField(tag = 12, type = Message.Datatype.BOOL)
	public final Boolean is_user_ffmpeg;

	private SysaLiaInputMedia(Builder builder) {
		this.position = builder.position;
		this.media_type = builder.media_type;
		this.media_w = builder.media_w;
		this.media_h = builder.media_h;
		this.in_video_duration = builder.in_video_duration;
		this.start_clip_time = builder.start_clip_time;
		this.end_clip_time = builder.end_clip_time;
		this.in_video_fps = builder.in_video_fps;
		this.in_video_bitrate = builder.in_video_bitrate;
		this.in_audio_bitrate = builder.in_audio_bitrate;
		this.in_audio_channel = builder.in_audio_channel;
		this.is_user_ffmpeg = builder.is_user_ffmpeg;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SysaLiaInputMedia> {
		public Integer position;
		public String media_type;
		public Integer media_w;
		public Integer media_h;
		public Integer in_video_duration;
		public Integer start_clip_time;
		public Integer end_clip_time;
		public Integer in_video_fps;
		public Integer in_video_bitrate;
		public Integer in_audio_bitrate;
		public Integer in_audio_channel;
		public Boolean is_user_ffmpeg;

		public Builder() {
		}

		public Builder position(Integer position) {
			this.position = position;
			return this;
		}

		public Builder media_type(String media_type) {
			this.media_type = media_type;
			return this;
		}

		public Builder media_w(Integer media_w) {
			this.media_w = media_w;
			return this;
		}

		public Builder media_h(Integer media_h) {
			this.media_h = media_h;
			return this;
		}

		public Builder in_video_duration(Integer in_video_duration) {
			this.in_video_duration = in_video_duration;
			return this;
		}

		public Builder start_clip_time(Integer start_clip_time) {
			this.start_clip_time = start_clip_time;
			return this;
		}

		public Builder end_clip_time(Integer end_clip_time) {
			this.end_clip_time = end_clip_time;
			return this;
		}

		public Builder in_video_fps(Integer in_video_fps) {
			this.in_video_fps = in_video_fps;
			return this;
		}

		public Builder in_video_bitrate(Integer in_video_bitrate) {
			this.in_video_bitrate = in_video_bitrate;
			return this;
		}

		public Builder in_audio_bitrate(Integer in_audio_bitrate) {
			this.in_audio_bitrate = in_audio_bitrate;
			return this;
		}

		public Builder in_audio_channel(Integer in_audio_channel) {
			this.in_audio_channel = in_audio_channel;
			return this;
		}

		public Builder is_user_ffmpeg(Boolean is_user_ffmpeg) {
			this.is_user_ffmpeg = is_user_ffmpeg;
			return this;
		}

		@Override
		public SysaLiaInputMedia build() {
			return new SysaLiaInputMedia(this);
		}
	}
}
