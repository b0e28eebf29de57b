/*
 * Read-only gift-list reply: a ret status and a list of Gift entries, each with hd, name, content
 * and an int surplus. An absent list stays null.
 */
package com.fenneren.sdk.net.model;

import java.util.List;

/**
 * 礼包列表
 */
public class GiftFragmentJBean {

	private int ret;
	private List<Gift> data;

	public int getRet() {
		return ret;
	}

	public List<Gift> getData() {
		return data;
	}

	public static class Gift {
		private String hd;
		private String name;
		private String content;
		private int surplus;

		public String getHd() {
			return hd;
		}

		public String getName() {
			return name;
		}

		public String getContent() {
			return content;
		}

		public int getSurplus() {
			return surplus;
		}
	}
}
