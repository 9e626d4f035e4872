package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link StatService} under the name the score and share pages use.
 */
public class StatisticsUtils extends StatService {
}
