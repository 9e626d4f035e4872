/*
 * Static buffer of URL strings that can be cleared or drained; takeUrls returns a copy and empties
 * the shared list.
 */
package com.huawei.hwebgappstore.common.web;

import java.util.ArrayList;
import java.util.List;

public class UrlBuffer {
	
	private static List<String> urls = new ArrayList<String>(15);
	
	public static void clearUrls() {
		urls.clear();
	}

	public static List<String> takeUrls() {
		List<String> taken = new ArrayList<String>(urls);
		urls.clear();
		return taken;
	}
}
