/*
 * Empty listener interface with no methods, accepted by CookieHelper's init.
 */
package com.huawei.hwebgappstore.common.web;

public interface CookieListener {
	
}
