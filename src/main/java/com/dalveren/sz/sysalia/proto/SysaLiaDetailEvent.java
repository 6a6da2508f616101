package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

/**
 * The media SDK's compress detail report (event 10051): the job and the magics, stickers, musics, input and output media of the compressed work.
 */
@Keep
public final class SysaLiaDetailEvent extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String business_id;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String job_id;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String sdk_version;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public final String cpu_arch;

	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public final String source;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public final String template_id;

	@ProtoField(tag = 7, type = Message.Datatype.INT64)
	public final Long start_time;

	@ProtoField(tag = 8, type = Message.Datatype.INT32)
	public final Integer input_type;

	@ProtoField(tag = 9, type = Message.Datatype.INT32)
	public final Integer is_cross_platform;

	@ProtoField(tag = 10, label = Message.Label.REPEATED, messageType = SysaLiaInputMedia.class)
	public final List<SysaLiaInputMedia> input_medias;

	@ProtoField(tag = 11, label = Message.Label.REPEATED, messageType = SysaLiaMagic.class)
	public final List<SysaLiaMagic> magics;

	@ProtoField(tag = 12, label = Message.Label.REPEATED, messageType = SysaLiaMusic.class)
	public final List<SysaLiaMusic> musics;

	@ProtoField(tag = 13, label = Message.Label.REPEATED, messageType = SysaLiaOutputMedia.class)
	public final List<SysaLiaOutputMedia> outout_medias;

	@ProtoField(tag = 14, label = Message.Label.REPEATED, messageType = SysaLiaSticker.class)
	public final List<SysaLiaSticker> stickers;

	private SysaLiaDetailEvent(Builder builder) {
		this.business_id = builder.business_id;
		this.job_id = builder.job_id;
		this.sdk_version = builder.sdk_version;
		this.cpu_arch = builder.cpu_arch;
		this.source = builder.source;
		this.template_id = builder.template_id;
		this.start_time = builder.start_time;
		this.input_type = builder.input_type;
		this.is_cross_platform = builder.is_cross_platform;
		this.input_medias = immutableCopyOf(builder.input_medias);
		this.magics = immutableCopyOf(builder.magics);
		this.musics = immutableCopyOf(builder.musics);
		this.outout_medias = immutableCopyOf(builder.outout_medias);
		this.stickers = immutableCopyOf(builder.stickers);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SysaLiaDetailEvent> {
		public String business_id;
		public String job_id;
		public String sdk_version;
		public String cpu_arch;
		public String source;
		public String template_id;
		public Long start_time;
		public Integer input_type;
		public Integer is_cross_platform;
		public List<SysaLiaInputMedia> input_medias;
		public List<SysaLiaMagic> magics;
		public List<SysaLiaMusic> musics;
		public List<SysaLiaOutputMedia> outout_medias;
		public List<SysaLiaSticker> stickers;

		public Builder() {
		}

		public Builder business_id(String business_id) {
			this.business_id = business_id;
			return this;
		}

		public Builder job_id(String job_id) {
			this.job_id = job_id;
			return this;
		}

		public Builder sdk_version(String sdk_version) {
			this.sdk_version = sdk_version;
			return this;
		}

		public Builder cpu_arch(String cpu_arch) {
			this.cpu_arch = cpu_arch;
			return this;
		}

		public Builder source(String source) {
			this.source = source;
			return this;
		}

		public Builder template_id(String template_id) {
			this.template_id = template_id;
			return this;
		}

		public Builder start_time(Long start_time) {
			this.start_time = start_time;
			return this;
		}

		public Builder input_type(Integer input_type) {
			this.input_type = input_type;
			return this;
		}

		public Builder is_cross_platform(Integer is_cross_platform) {
			this.is_cross_platform = is_cross_platform;
			return this;
		}

		public Builder input_medias(List<SysaLiaInputMedia> input_medias) {
			this.input_medias = input_medias;
			return this;
		}

		public Builder magics(List<SysaLiaMagic> magics) {
			this.magics = magics;
			return this;
		}

		public Builder musics(List<SysaLiaMusic> musics) {
			this.musics = musics;
			return this;
		}

		public Builder outout_medias(List<SysaLiaOutputMedia> outout_medias) {
			this.outout_medias = outout_medias;
			return this;
		}

		public Builder stickers(List<SysaLiaSticker> stickers) {
			this.stickers = stickers;
			return this;
		}

		@Override
		public SysaLiaDetailEvent build() {
			return new SysaLiaDetailEvent(this);
		}
	}
}
