/*
 * Read-only message-list reply: a ret status and a list of Msg entries with id, title and content
 * strings. An absent list stays null.
 */
package com.fenneren.sdk.net.model;

import java.util.List;

/**
 * 消息列表
 */
public class MsgFragmentJBean {

	private int ret;
	private List<Msg> data;

	public int getRet() {
		return ret;
	}

	public List<Msg> getData() {
		return data;
	}

	public static class Msg {
		private String id;
		private String title;
		private String content;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}
	}
}
