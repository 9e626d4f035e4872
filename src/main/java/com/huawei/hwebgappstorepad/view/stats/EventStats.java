package com.huawei.hwebgappstorepad.view.stats;

import com.huawei.hwebgappstorepad.view.image.StatService;

/**
 * {@link StatService} under the name the shop ask list uses.
 */
public class EventStats extends StatService {
}
