/*
 * Mutable parameters for the page opened by ProxyActivity's feedback route, where
 * json.JsonHelpersKt.toJsonObject turns an instance into the JsonObject passed to
 * NavigationDispatcher.onNavigate. The full constructor fills every field, while the
 * three-argument one fills only chatKey, backdropColor and enterType. ProxyActivity passes
 * enterType 3 and the same backdropColor string from both.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

@Keep
public class RNPageParams extends BaseEntity {

	private String chatKey;
	private String endBy;
	private String sessionId;

	private boolean withResloved;
	private String entry;
	private String chatbotSessionId;
	private String backdropColor;

	private String func;
	private int enterType;
	
	private String entryPoint;
	private boolean ratingChangeable;

	/**
	 * Arguments are positional and most are Strings, so swapping two still compiles. Note that the
	 * order chatKey, sessionId, endBy, backdropColor differs from the field order.
	 */
	public RNPageParams(String chatKey, String sessionId, String endBy, String backdropColor, String chatbotSessionId,
			String entry, String func, boolean withResloved, int enterType, String entryPoint, boolean ratingChangeable) {
		this.chatKey = chatKey;
		this.sessionId = sessionId;
		this.endBy = endBy;
		this.backdropColor = backdropColor;
		this.chatbotSessionId = chatbotSessionId;
		this.entry = entry;
		this.withResloved = withResloved;
		this.enterType = enterType;
		this.func = func;
		this.entryPoint = entryPoint;
		this.ratingChangeable = ratingChangeable;
	}

	/**
	 * Leaves endBy, sessionId, entry, chatbotSessionId, func and entryPoint null and both booleans
	 * false. ProxyActivity passes the raw KEY_RN_PARAMS string here as chatKey.
	 */
	public RNPageParams(String chatKey, String backdropColor, int enterType) {
		this.chatKey = chatKey;
		this.backdropColor = backdropColor;
		this.enterType = enterType;
	}

	public String getBackdropColor() {
		return backdropColor;
	}

	public String getChatKey() {
		return chatKey;
	}

	public String getChatbotSessionId() {
		return chatbotSessionId;
	}

	public String getEndBy() {
		return endBy;
	}

	public int getEnterType() {
		return enterType;
	}

	public String getEntry() {
		return entry;
	}

	public String getEntryPoint() {
		return entryPoint;
	}

	public String getFunc() {
		return func;
	}

	public String getSessionId() {
		return sessionId;
	}

	public boolean isRatingChangeable() {
		return ratingChangeable;
	}

	public boolean isWithResloved() {
		return withResloved;
	}

	public void setBackdropColor(String backdropColor) {
		this.backdropColor = backdropColor;
	}

	public void setChatKey(String chatKey) {
		this.chatKey = chatKey;
	}

	public void setChatbotSessionId(String chatbotSessionId) {
		this.chatbotSessionId = chatbotSessionId;
	}

	public void setEndBy(String endBy) {
		this.endBy = endBy;
	}

	public void setEnterType(int enterType) {
		this.enterType = enterType;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	public void setEntryPoint(String entryPoint) {
		this.entryPoint = entryPoint;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public void setRatingChangeable(boolean ratingChangeable) {
		this.ratingChangeable = ratingChangeable;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setWithResloved(boolean withResloved) {
		this.withResloved = withResloved;
	}
}
