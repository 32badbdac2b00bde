/*
 * Shows the signed-in reader's fan standing for one book at the bottom of a screen, or a login
 * prompt when nobody is signed in. The book id comes from the hosting BaseActivity's intent extra
 * QDBookId. Once inflation finishes, initViews inflates fanci_bottom into this layout and asks
 * FansDataLoader for data; the reply reaches dataCallback, which caches the FansRankInfo in
 * fanciInfo and calls refreshView to switch between the logged-in and logged-out layouts.
 */
package com.jaltelio.QDReader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.FansDataLoader;
import com.jaltelio.QDReader.component.api.FansDataCallback;
import com.jaltelio.QDReader.component.entity.FameUserInfo;
import com.jaltelio.QDReader.component.entity.FansRankInfo;
import com.jaltelio.QDReader.component.entity.RankUser;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.imageloader.GlideLoaderUtil;
import com.jaltelio.QDReader.ui.activity.BaseActivity;
import com.jaltelio.QDReader.ui.widget.TextViewForLevels;

import java.util.ArrayList;
import java.util.List;

public class QDFanciBottomView extends RelativeLayout implements View.OnClickListener {
    private TextView fanciValueText;
    private TextView fanciDesText;
    /**
     * Read from the intent extra QDBookId; 0 when the extra is absent.
     */
    public long bookId;
    private ImageView badgeImage;
    private BaseActivity activity;
    private ImageView userAvatar;
    private TextView unloginDesText;
    private TextViewForLevels levelView;

    private ImageView loginButton;
    /**
     * Last non-null result from onDetail; null until the first one arrives.
     */
    FansRankInfo fanciInfo;

    public QDFanciBottomView(Context context) {
        super(context);
        setSpecialActivity(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDFanciBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSpecialActivity(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public QDFanciBottomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSpecialActivity(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * The cast throws ClassCastException unless the context is a BaseActivity, so this view can
     * only be created with one.
     */
    private void setSpecialActivity(Context context) {
        this.activity = (BaseActivity) context;
        bookId = activity.getIntent().getLongExtra("QDBookId", 0);
    }

    /**
     * onFinishInflate runs only when this view is inflated from XML, so a view created in code
     * gets no children and its view fields stay null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
        super.addChildrenForAccessibility(childrenForAccessibility);
    }

    private void initViews() {
        // Inflated with a null parent, so the root element's layout attributes are dropped and
        // addView gives it this layout's default params.
        View view = LayoutInflater.from(activity).inflate(R.layout.fanci_bottom, null);

        userAvatar = (ImageView) view.findViewById(R.id.userImage1);
        loginButton = (ImageView) view.findViewById(R.id.userImage2);
        // Starts in the logged-out look: login button and prompt shown, value and description
        // hidden until refreshView runs.
        loginButton.setVisibility(VISIBLE);
        loginButton.setOnClickListener(this);
        levelView = (TextViewForLevels) view.findViewById(R.id.meLevel);
        unloginDesText = (TextView) view.findViewById(R.id.useunlogin_des);
        unloginDesText.setVisibility(VISIBLE);
        fanciValueText = (TextView) view.findViewById(R.id.meFanc_value);
        fanciValueText.setVisibility(View.INVISIBLE);
        fanciDesText = (TextView) view.findViewById(R.id.meFanc_des);
        fanciDesText.setVisibility(View.INVISIBLE);
        badgeImage = (ImageView) view.findViewById(R.id.meFanci_grouse);

        addView(view);
        requestFanciData(true);
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            activity.startLoginActivity();
        }
    }

    /**
     * Logged in: shows the fan views and, when fanciInfo is present, fills them; the rank appears
     * only for fansRank 1 to 500, e.g. 120 uses fanci_value with amount and rank, while 0 or 501
     * uses fanci_value_un with the fanci_rank text instead. Logged out: hides them and shows the
     * login button and prompt.
     */
    public void refreshView() {
        if (QDUserManager.getInstance().isLoggedIn()) {
            userAvatar.setVisibility(VISIBLE);
            loginButton.setVisibility(GONE);
            fanciValueText.setVisibility(VISIBLE);
            badgeImage.setVisibility(VISIBLE);
            unloginDesText.setVisibility(View.INVISIBLE);
            fanciDesText.setVisibility(VISIBLE);
            levelView.setVisibility(VISIBLE);

            // With no result yet, the views become visible but keep whatever text they already
            // had.
            if (fanciInfo != null) {
                levelView.setTypeAndLevel(1, fanciInfo.rank);
                levelView.setText(fanciInfo.rankName);

                GlideLoaderUtil.loadAvatar(userAvatar, fanciInfo.headImageUrl);
                if (fanciInfo.fansRank > 0 && fanciInfo.fansRank <= 500) {
                    fanciValueText.setText(String.format(activity.getString(R.string.fanci_value), fanciInfo.amount, fanciInfo.fansRank));
                } else {
                    fanciValueText.setText(String.format(activity.getString(R.string.fanci_value_un), fanciInfo.amount, activity.getString(R.string.fanci_rank)));
                }
                fanciDesText.setText(fanciInfo.upgradeDesc);
            }
        } else {
            userAvatar.setVisibility(GONE);
            levelView.setVisibility(GONE);
            badgeImage.setVisibility(GONE);
            fanciValueText.setVisibility(View.INVISIBLE);
            fanciDesText.setVisibility(View.INVISIBLE);
            unloginDesText.setVisibility(VISIBLE);
            loginButton.setVisibility(VISIBLE);
            loginButton.setOnClickListener(this);
        }
    }

    /**
     * Sends the current user id and bookId; the result arrives asynchronously through
     * dataCallback, and calling this again reloads it.
     */
    public void requestFanciData(boolean isFirstLoad) {
        FansDataLoader.getInstance().loadUserFansInfo(activity, QDUserManager.getInstance().getUserId(), bookId, isFirstLoad, dataCallback);
    }

    /**
     * Field initializers run before the constructor body, so this callback exists before
     * onFinishInflate can start a request.
     */
    FansDataCallback dataCallback = new FansDataCallback() {
        @Override
        public void onDetail(FansRankInfo info) {
            // A null result keeps the previous info, but refreshView still runs so a login change
            // is shown.
            if (info!=null){
            fanciInfo = info;
            }
            refreshView();
        }

        @Override
        public void onFameList(List<FameUserInfo> infos) {

        }

        @Override
        public void onRankPage(List<RankUser> list, long totalNum) {

        }

        // Errors and failures are only logged; the view keeps its current state.
        @Override
        public void onError(String msg) {
            Logger.debug("loaddata error" + msg);
        }

        @Override
        public void onFailed(String msg) {
            Logger.debug("loaddata fail" + msg);

        }
    };
}
