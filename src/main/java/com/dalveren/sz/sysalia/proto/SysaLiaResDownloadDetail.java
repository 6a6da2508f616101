package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;

/**
 * The detail message that SysaLiaDownloadEvent carries under tag 9. No sender fills it (every
 * download event leaves download_detail unset), so it has no fields of its own.
 */
@Keep
public final class SysaLiaResDownloadDetail extends Message {

	private static final long serialVersionUID = 0L;

	private SysaLiaResDownloadDetail(Builder builder) {
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof SysaLiaResDownloadDetail;
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Keep
	public static final class Builder extends Message.Builder<SysaLiaResDownloadDetail> {

		@Override
		public SysaLiaResDownloadDetail build() {
			return new SysaLiaResDownloadDetail(this);
		}
	}
}
