package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link StatService} under the name the message and scan pages use.
 */
public class EventStatistics extends StatService {
}
