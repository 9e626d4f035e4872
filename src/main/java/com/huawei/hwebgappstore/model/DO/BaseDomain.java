/*
 * Shared Serializable supertype that the model beans implement.
 */
package com.huawei.hwebgappstore.model.DO;

public interface BaseDomain extends java.io.Serializable {
}
