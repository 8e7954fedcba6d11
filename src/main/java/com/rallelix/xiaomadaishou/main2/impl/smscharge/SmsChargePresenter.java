/*
 * Drives the SMS recharge screen. updateCount keeps the count at least 1 in both the model and the
 * view. requestPrice fetches the pricing config, and input is enabled only if the fetch succeeds.
 * requestWxPay places a pre-order for the model's current count.
 */
package com.rallelix.xiaomadaishou.main2.impl.smscharge;

import com.rallelix.xiaomadaishou.client.ClientApi;
import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;
import com.rallelix.xiaomadaishou.entity.pay.wx.WxPreOrderResult;
import com.rallelix.xiaomadaishou.main2.model.ISmsChargeModel;
import com.rallelix.xiaomadaishou.main2.presenter.ISmsChargePresenter;
import com.rallelix.xiaomadaishou.main2.view.ISmsChargeView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SmsChargePresenter implements ISmsChargePresenter {

	private ISmsChargeView mView;
	private ISmsChargeModel mModel;

	public SmsChargePresenter(ISmsChargeView view, ISmsChargeModel model) {
		this.mView = view;
		this.mModel = model;
	}

	@Override
	public void updateCount(int count) {
		// Zero or negative input such as -3 becomes 1, and the clamped value is what the model and
		// view receive.
		if(count < 1) {
			count = 1;
		}
		mModel.updateCount(count);
		mView.refreshCountUi(count);
	}

	@Override
	public void requestPrice() {
		ClientApi.requestSmsChargeConfig(new Callback<SmsChargeConfig>() {
			@Override
			public void onResponse(Call<SmsChargeConfig> call, Response<SmsChargeConfig> response) {
				if(response.isSuccessful()) {
					SmsChargeConfig config = response.body();
					// A 2xx reply with an empty body still enables input; the model ignores null
					// and keeps its cached config.
					mModel.updateConfig(config);
					mView.enableCountInput(true);
				} else {
					mView.enableCountInput(false);
				}
			}

			@Override
			public void onFailure(Call<SmsChargeConfig> call, Throwable t) {
				t.printStackTrace();
				mView.enableCountInput(false);
			}
		});
	}

	@Override
	public void requestWxAliPay() {

		mView.showPayStatus("no-implement", "支付宝支付开发中...");
	}

	@Override
	public void requestWxPay() {
		// The count is read when the call is made, so updateCount must run first; otherwise the
		// model's default 0 is sent.
		ClientApi.preOrderWx(0, mModel.getCount(), new Callback<WxPreOrderResult>() {
			@Override
			public void onResponse(Call<WxPreOrderResult> call, Response<WxPreOrderResult> response) {
				if(response.isSuccessful()) {
				}
			}

			@Override
			public void onFailure(Call<WxPreOrderResult> call, Throwable t) {
				t.printStackTrace();
				// A network failure shows an "error" status to the user.
				mView.showPayStatus("error", "订单失败");
			}
		});
	}
}
