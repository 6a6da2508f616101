/*
 * Mutable holder for one chat session's state: ids, keys, several URLs, avatars, an access token
 * with its remaining time, and status flags and numbers. SendDataEntity carries an instance as its
 * data payload next to an action string. Each field has one getter and one setter, except
 * entry_point, which has two of each. Accessor names mix snake_case and camelCase, but every
 * accessor reads or writes the field of the matching name.
 */
package com.dalveren.livechat.chatcore.entity;

import androidx.annotation.Keep;

import base.BaseEntity;

@Keep
public class ChatDataEntity extends BaseEntity {

	/**
	 * No constructor or initializer sets these fields, so unset Strings read null, ints and the
	 * long read 0, and booleans read false.
	 */
	private String channel;
	private int sequence;
	private String session_id;
	private String seq_id;
	private String entry;
	private String session_key;
	private String chat_key;
	private String chat_url;
	private String csat_url;
	private String url;
	private String pooling_domain;
	private String agent_avatar;
	private String queuing_avatar;
	private String chatbot_session_id;
	private String entry_point;
	private String token_suffix;

	/**
	 * queue_position_max is a long, while ChatMessage keeps its queuePosition as an int.
	 */
	private long queue_position_max;
	/**
	 * The token and its remaining time are separate fields; setting one never updates the other.
	 */
	private String chat_access_token;
	private int chat_access_token_remain_time;

	/**
	 * These four flags are independent, and nothing keeps has_show and show in step.
	 */
	private boolean with_resloved;

	private boolean show;

	private boolean has_show;

	private boolean rating_changeable;

	/**
	 * status_num and chat_status are two separate ints with no link kept between them.
	 */
	private int status_num;
	private int chat_status;

	public String getAgent_avatar() {
		return agent_avatar;
	}

	public String getChannel() {
		return channel;
	}

	public String getChatAccessToken() {
		return chat_access_token;
	}

	public int getChatAccessTokenRemainTime() {
		return chat_access_token_remain_time;
	}

	public String getChatUrl() {
		return chat_url;
	}

	public String getChat_key() {
		return chat_key;
	}

	public int getChat_status() {
		return chat_status;
	}

	public String getChatbot_session_id() {
		return chatbot_session_id;
	}

	public String getCsatUrl() {
		return csat_url;
	}

	public String getEntry() {
		return entry;
	}

	/**
	 * getEntryPoint and getEntry_point both return entry_point, so either name gives the same
	 * value.
	 */
	public String getEntryPoint() {
		return entry_point;
	}

	public String getEntry_point() {
		return entry_point;
	}

	public String getPooling_domain() {
		return pooling_domain;
	}

	public long getQueue_position_max() {
		return queue_position_max;
	}

	public String getQueuing_avatar() {
		return queuing_avatar;
	}

	public String getSeq_id() {
		return seq_id;
	}

	public int getSequence() {
		return sequence;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getSession_key() {
		return session_key;
	}

	public int getStatus_num() {
		return status_num;
	}

	public String getTokenSuffix() {
		return token_suffix;
	}

	public String getUrl() {
		return url;
	}

	public boolean isHas_show() {
		return has_show;
	}

	public boolean isRating_changeable() {
		return rating_changeable;
	}

	public boolean isShow() {
		return show;
	}

	public boolean isWith_resloved() {
		return with_resloved;
	}

	public void setAgent_avatar(String agentAvatar) {
		this.agent_avatar = agentAvatar;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setChatAccessToken(String chatAccessToken) {
		this.chat_access_token = chatAccessToken;
	}

	public void setChatAccessTokenRemainTime(int chatAccessTokenRemainTime) {
		this.chat_access_token_remain_time = chatAccessTokenRemainTime;
	}

	public void setChatUrl(String chatUrl) {
		this.chat_url = chatUrl;
	}

	public void setChat_key(String chatKey) {
		this.chat_key = chatKey;
	}

	public void setChat_status(int chatStatus) {
		this.chat_status = chatStatus;
	}

	public void setChatbot_session_id(String chatbotSessionId) {
		this.chatbot_session_id = chatbotSessionId;
	}

	public void setCsatUrl(String csatUrl) {
		this.csat_url = csatUrl;
	}

	public void setEntry(String entry) {
		this.entry = entry;
	}

	/**
	 * setEntryPoint and setEntry_point both write entry_point, so whichever runs last wins.
	 */
	public void setEntryPoint(String entryPoint) {
		this.entry_point = entryPoint;
	}

	public void setEntry_point(String entryPoint) {
		this.entry_point = entryPoint;
	}

	public void setHas_show(boolean hasShow) {
		this.has_show = hasShow;
	}

	public void setPooling_domain(String poolingDomain) {
		this.pooling_domain = poolingDomain;
	}

	public void setQueue_position_max(long queuePositionMax) {
		this.queue_position_max = queuePositionMax;
	}

	public void setQueuing_avatar(String queuingAvatar) {
		this.queuing_avatar = queuingAvatar;
	}

	public void setRating_changeable(boolean ratingChangeable) {
		this.rating_changeable = ratingChangeable;
	}

	public void setSeq_id(String seqId) {
		this.seq_id = seqId;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public void setSession_id(String sessionId) {
		this.session_id = sessionId;
	}

	public void setSession_key(String sessionKey) {
		this.session_key = sessionKey;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

	public void setStatus_num(int statusNum) {
		this.status_num = statusNum;
	}

	public void setTokenSuffix(String tokenSuffix) {
		this.token_suffix = tokenSuffix;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWith_resloved(boolean withResloved) {
		this.with_resloved = withResloved;
	}
}
