package com.huawei.hwebgappstorepad.view.util;

import com.huawei.hwebgappstorepad.view.image.StatService;

/**
 * {@link StatService} under the name the collection page uses.
 */
public class EventTracker extends StatService {
}
