// Stand-in for the old Weibo SDK's sign-in error, which the served Weibo SDK 11 lacks.
package com.sina.weibo.sdk.auth;

/**
 * Why a Weibo sign-in failed.
 */
public class WbConnectErrorMessage {
}
