package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link StatService} under the name the buy-ask page uses.
 */
public class StatsHelper extends StatService {
}
