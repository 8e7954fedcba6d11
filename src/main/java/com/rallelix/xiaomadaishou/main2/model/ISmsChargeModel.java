/*
 * Model contract for SMS charging, with a count set and read back, a price lookup for any count
 * and a SmsChargeConfig update.
 */
package com.rallelix.xiaomadaishou.main2.model;

import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;

public interface ISmsChargeModel {

    void updateCount(int count);

    int getCount();

    int getPriceFor(int count);

    void updateConfig(SmsChargeConfig config);
}
