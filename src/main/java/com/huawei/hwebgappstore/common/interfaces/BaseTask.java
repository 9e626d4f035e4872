/*
 * Empty abstract base class with no members, usable only as a supertype.
 */
package com.huawei.hwebgappstore.common.interfaces;

public abstract class BaseTask {
}
