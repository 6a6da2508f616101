/*
 * Holds a response's int error code, its error message and its raw Gson JsonObject data.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

import com.google.gson.JsonObject;

@Keep
public class SendDataResponseEntity extends BaseEntity {
	/**
	 * error defaults to 0, which equals SUCCESS, so an instance whose error was never set reads as
	 * success.
	 */
	private int error;
	private String errorMessage;
	private JsonObject data;
	/**
	 * Only 0 and 1 are named here; nothing stops error from holding other values.
	 */
	public static final int SUCCESS = 0;

	public static final int FAILURE = 1;

	public JsonObject getData() {
		return data;
	}

	public int getError() {
		return error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setData(JsonObject jsonObject) {
		this.data = jsonObject;
	}

	public void setError(int error) {
		this.error = error;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
