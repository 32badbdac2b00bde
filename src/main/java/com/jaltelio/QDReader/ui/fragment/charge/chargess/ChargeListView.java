package com.jaltelio.QDReader.ui.fragment.charge.chargess;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.component.entity.book2.ChargeInfo;
import com.jaltelio.QDReader.component.entity.book2.ChargeInfo3;
import com.jaltelio.QDReader.component.entity.book2.ExtraInfo;
import com.jaltelio.QDReader.component.entity.book2.RechargeItem;
import com.jaltelio.QDReader.component.entity.book2.VolumeGroup;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.util.DensityUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Phone-bill (SMS) charge panel: one block per carrier of the pay configuration (YiDong, LianTong,
 * DianXin) with its goods. Tapping a goods row hands a ChargeInfo3 to the charge listener and
 * disables the rows until hideLoading. DianXin goods (status 2) are paid by sending an SMS
 * (charge type 2); the others open a pay page (charge type 0, pay mode 0).
 */
public class ChargeListView extends ChargeBaseView {
    private View rootView;
    private boolean loading;

    /**
     * mode and payType name the panel for the pay configuration; the panel draws every carrier the
     * configuration holds, so it keeps neither.
     */
    public ChargeListView(Context context, int mode, String payType) {
        super(context);
        this.context = context;
        initView();
    }

    @Override
    protected View getChildView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.charge_list_view, null);
            iconView = (ImageView) rootView.findViewById(R.id.charge_icon);
            titleView = (TextView) rootView.findViewById(R.id.charge_title);
            tipView = (TextView) rootView.findViewById(R.id.charge_tip);
            container = (LinearLayout) rootView.findViewById(R.id.charge_units);
        }
        return rootView;
    }

    /**
     * The verification state of the last SMS pay; its message, if any, is shown as the tip.
     */
    public void setVerifyData(String phone, String code, ExtraInfo info) {
        if (info != null && !TextUtils.isEmpty(info.message)) {
            setTip(info.message);
        }
    }

    public void setDatas(VolumeGroup group) {
        container.removeAllViews();
        if (group != null && group.units != null) {
            for (ChargeInfo unit : group.units) {
                if (!(unit.data instanceof ArrayList)) {
                    continue;
                }
                TextView header = new TextView(context);
                header.setText(TextUtils.isEmpty(unit.description) ? unit.name : unit.name + "  " + unit.description);
                header.setPadding(DensityUtil.dp2px(16f), DensityUtil.dp2px(12f), DensityUtil.dp2px(16f), DensityUtil.dp2px(4f));
                container.addView(header);
                for (Object item : (ArrayList<?>) unit.data) {
                    if (item instanceof RechargeItem) {
                        container.addView(createGoodsRow((RechargeItem) item));
                    }
                }
            }
        }
        updateEmptyView();
    }

    private View createGoodsRow(final RechargeItem item) {
        TextView row = new TextView(context);
        row.setText(TextUtils.isEmpty(item.display) ? item.goodsInfo : item.display);
        row.setPadding(DensityUtil.dp2px(16f), DensityUtil.dp2px(10f), DensityUtil.dp2px(16f), DensityUtil.dp2px(10f));
        row.setBackgroundResource(R.drawable.item_pressed_selector);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading && chargeListener != null) {
                    loading = true;
                    chargeListener.onChargeSelected(toChargeInfo(item));
                }
            }
        });
        return row;
    }

    final ChargeInfo3 toChargeInfo(RechargeItem item) {
        ChargeInfo3 info = new ChargeInfo3();
        info.setGoodsId(item.goodsId);
        info.setProductId(item.goodsId);
        info.setPrice(String.valueOf(item.rmbAmount));
        info.setPointText(item.goodsInfo);
        info.setCoinText(item.display);
        info.setChargeId(item.goodsId);
        info.setChargeValue(String.valueOf((int) item.amount));
        info.setChargeType(item.status == 2 ? 2 : 0);
        info.setPayMode(0);
        return info;
    }

    /**
     * Ends a pay request: the goods rows take taps again.
     */
    public void hideLoading() {
        loading = false;
    }

    @Override
    public void initView() {
        loading = false;
    }

    @Override
    public void setChargeData(ArrayList<RechargeItem> products, JSONObject promotionInfo, double selectedPrice) {
        parsePromotion(promotionInfo);
    }

    @Override
    public void setSupportEdit(boolean showChargeWay) {
    }

    @Override
    public void updateEmptyView() {
        setIsEmpty(container.getChildCount() == 0);
    }
}
