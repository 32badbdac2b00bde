/*
 * Shows a pull-to-refresh list of recharge options inside ChargeActivity, and both constructors
 * cast the context to that type. initView must run before anything else: it creates the
 * ChargeAdapter, installs the refresh listener, and gives the adapter its default and selected
 * entries from ChargeInfoSetManager. loadCharges then asks RechargeApi for the recharge status,
 * and showCharges hands a non-empty VolumeGroup list to the adapter.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.RechargeApi;
import com.jaltelio.QDReader.component.entity.book2.BaseDetail;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.component.recharge.ChargeCallback;
import com.jaltelio.QDReader.component.recharge.ChargeInfoSetManager;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.ui.activity.ChargeActivity;
import com.jaltelio.QDReader.ui.adapter.ChargeAdapter;

import java.util.ArrayList;

public class ChargeMainView extends QDRefreshLayout {
	LayoutInflater inflater;
	ChargeActivity activity;
	ChargeAdapter adapter;

	ArrayList<VolumeGroup> chargeList;
	ChargeInfo primaryChargeInfo;
	ChargeInfo secondaryChargeInfo;

	public ChargeMainView(Context context) {
		super(context);
		activity = (ChargeActivity) context;
		inflater = LayoutInflater.from(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public ChargeMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (ChargeActivity) context;
		inflater = LayoutInflater.from(context);
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	public void initView() {
		initAdapter();
		onInitHook();
	}

	private void initAdapter() {
		adapter = new ChargeAdapter(activity, null);
		setAdapter(adapter);
		setOnRefreshListener(refreshListener);
		updateEmptyView();
	}

	/**
	 * Sets the adapter's default entry to the last charge way and its selected entry to the
	 * currently selected way. The adapter is not notified here.
	 */
	public void updateEmptyView() {
		primaryChargeInfo = ChargeInfoSetManager.getIntence().getLastChargeWay();
		secondaryChargeInfo = ChargeInfoSetManager.getIntence().getSelectedChargeWay();
		adapter.setDefaultItem(primaryChargeInfo);
		adapter.setSelectedItem(secondaryChargeInfo);
	}
	
	/**
	 * Notifies the adapter only once a non-empty list has loaded.
	 */
	public void initScrollListener(){
		if (adapter != null && chargeList != null && chargeList.size()>0) {
			adapter.notifyDataSetChanged();
		}
	}

	private void onInitHook() {

	}

	/**
	 * refreshing controls whether the spinner starts here. The pull listener passes false because
	 * the swipe already shows it. The first argument to RechargeApi is !cache.
	 */
	public void loadCharges(boolean cache, boolean refreshing) {
		if (refreshing)
			setRefreshing(true);
		RechargeApi.requestRechargeStatus(!cache, new ChargeCallback() {
			@Override
			public void onSuccess(BaseDetail baseDetail) {
				// Type 0 means success. A list is shown only when extra is a non-empty ArrayList.
				// Any other type shows baseDetail.cover as the error message.
				if(baseDetail.type == 0){
					if (baseDetail.extra instanceof ArrayList) {
						chargeList = (ArrayList<VolumeGroup>) baseDetail.extra;
						if (chargeList !=null && chargeList.size()>0) {
							showCharges(chargeList);
						}
					}
				}else{
					setLoadingError(baseDetail.cover);
				}
			}

			@Override
			public void onError(int errCode, String msg) {
				// Errors show the message that ErrorCode gives for the code.
				setLoadingError(ErrorCode.getResultMessage(errCode));
			}
		},activity,activity.fromType);
	}

	/**
	 * Stops the spinner and hides the divider before the adapter gets the new groups.
	 */
	private void showCharges(ArrayList<VolumeGroup> charges) {
		setRefreshing(false);
		hideDivider();
		adapter.loadChannels(charges);
		adapter.notifyDataSetChanged();
	}

	/**
	 * A pull reloads through loadCharges(true, false).
	 */
	SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadCharges(true, false);
		}
	};
}
