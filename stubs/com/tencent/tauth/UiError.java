// Stand-in for the QQ SDK's error (not served by any registry).
package com.tencent.tauth;

/**
 * An error reported by the QQ SDK.
 */
public class UiError {
}
