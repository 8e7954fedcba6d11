/*
 * Stores the SMS count and the pricing config for SMS recharge. The config starts from
 * DataStorage's cached copy, and every non-null update is written back there. Prices are taken
 * from that config.
 */
package com.rallelix.xiaomadaishou.main2.impl.smscharge;

import com.rallelix.xiaomadaishou.common.DataStorage;
import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;
import com.rallelix.xiaomadaishou.main2.model.ISmsChargeModel;

public class SmsChargeModel implements ISmsChargeModel {

	private int mSmsCount;
	private SmsChargeConfig mConfig;

	public SmsChargeModel() {
		mConfig = DataStorage.getSmsChargeConfig();
	}

	@Override
	public void updateCount(int count) {
		this.mSmsCount = count;
	}

	@Override
	public void updateConfig(SmsChargeConfig config) {
		if(config != null) {
			// Kept in memory and persisted, so the next model instance starts with this config.
			mConfig = config;
			DataStorage.setSmsChargeConfig(config);
		}
	}

	@Override
	public int getPriceFor(int count) {
		// Falls back to 50 when no config is cached or fetched; otherwise returns the config's
		// normal price.
		int price = 50;
		if(mConfig != null) {
			price = mConfig.getNormalPrice();
		}

		return price;
	}

	@Override
	public int getCount() {
		return mSmsCount;
	}
}
