/*
 * Shows a pull-to-refresh list of country calling codes requested from YwLoginSdk, inside a
 * RegisterCountryCodeActivity that the constructors cast the context to. Construction wires the
 * letter side bar and the list, then starts a load. When the codes arrive, onArrayResult parses
 * the array, initScrollListener reorders the codes and updateEmptyView builds a fresh adapter.
 * Picking a row puts its code into the activity's intent as "CountryCode", sets RESULT_OK and
 * finishes the activity.
 */
package com.jaltelio.QDReader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.ChannelInfo;
import com.jaltelio.QDReader.component.user.QDLoginManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.widget.customerview.OnTouchingLetterChangedListener;
import com.jaltelio.QDReader.framework.widget.customerview.SideBarView;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.helper.SortKeyComparator;
import com.jaltelio.QDReader.ui.adapter.CountryCodeAdapter;
import com.jaltelio.QDReader.ui.activity.RegisterCountryCodeActivity;
import com.ixlefen.ywlogin.YwLoginSdk;
import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterCountryCodeView extends QDRefreshLayout implements View.OnClickListener{

    List<ChannelInfo> countryCodes;//国家区号数据集
    CountryCodeAdapter adapter;
    RegisterCountryCodeActivity activity;
    private View childView;

    ListView listView;//ListView视图


    private TextView dialogText;//显示首字母浮动背景
    private SideBarView sideBar;
    private SortKeyComparator comparator;//首字母排序

    @Override
    public View getScrollView() {
        return listView;
    }


    /**
     * Only onError and onArrayResult act; the other SDK callbacks are ignored.
     */
    LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onObjectResult(JSONObject jsonObject) {

        }

        @Override
        public void onError(int code, String msg) {
            // Shows the SDK message with its code appended, e.g. "timeout" with code 500 becomes
            // "timeout(500)".
            setLoadingError(msg+ "("+ code +")");
        }

        @Override
        public void onStringPairResult(String key, String value) {

        }

        @Override
        public void onVerifyRequired(LoginApi loginapi, String key, String value) {

        }

        @Override
        public void onStringFlagResult(String key, String value, boolean flag) {

        }

        @Override
        public void onUserInfo(String key, String value) {

        }

        @Override
        public void onBooleanResult(boolean value) {

        }

        @Override
        public void onArrayResult(JSONArray jsonArray) {
            setRefreshing(false);
            // A null or empty array keeps the previous countryCodes, which are still reordered and
            // rebound below.
            if (jsonArray != null && jsonArray.length() > 0){
                countryCodes = QDLoginManager.parseSectionList(jsonArray);
            }
            // Reordering must come before updateEmptyView so that the new adapter receives the
            // hot-first order.
            initScrollListener();
            updateEmptyView();
        }

        @Override
        public void onStringResult(String value) {

        }

        @Override
        public void onErrorWithData(int errorCode, String desc, JSONObject extraInfo) {

        }
    };

    public RegisterCountryCodeView(Context context){
        super(context);
        activity = (RegisterCountryCodeActivity)context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public RegisterCountryCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (RegisterCountryCodeActivity)context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public RegisterCountryCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (RegisterCountryCodeActivity)context;
        initView();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Inflates the layout once and returns the same view on later calls; initView looks up its
     * widgets inside it.
     */
    @Override
    protected View getChildView() {
        if(childView == null)
        {
            childView = LayoutInflater.from(getContext()).inflate(R.layout.register_countrycode_view,null);
        }
        return childView;
    }

    private void initView(){
        comparator = new SortKeyComparator();
        listView = (ListView)childView.findViewById(R.id.mListView);

        dialogText = (TextView) childView.findViewById(R.id.dialog);
        sideBar = (SideBarView) childView.findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);
        //设置右侧[A-Z]快速导航栏触摸监听
        sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                //该字母首次出现的位置
                if(!TextUtils.isEmpty(letter) && adapter != null){
                    // Only the first character of the touched letter is used;
                    // getPositionForSection returns -1 when no row matches it, and then the list
                    // stays where it is.
                    char c = letter.charAt(0);
                    int position = adapter.getPositionForSection(c);
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The chosen code is returned in the activity's own launch intent rather than in a
                // new one.
                ChannelInfo item = (ChannelInfo)adapter.getItem(position);
                Intent data = activity.getIntent();
                data.putExtra("CountryCode", item.getUrl());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        });

        // Pulling down triggers the same request as the initial load.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                setRefreshingInternal(true);
            }
        });
        // Starts the first load as soon as the view is built.
        setRefreshingInternal(false);
    }

    @Override
    public void onClick(View view) {

    }

    private void setRefreshingInternal(boolean isLoading)
    {
        // Shows the refresh spinner and asks the SDK for the codes; the list is filled when
        // loginCallback.onArrayResult runs, which also stops the spinner.
        setRefreshing(true);
        YwLoginSdk.getCountryCodes(loginCallback);
    }

    final void updateEmptyView()
    {
        // The adapter is created on every load, so each new list from initScrollListener is shown.
        {
            adapter = new CountryCodeAdapter(activity, countryCodes);
        }
        // In the shown code this runs only after initScrollListener, so countryCodes is a list
        // here, possibly an empty one.
        listView.setAdapter(adapter);
    }

    //排序
    final void initScrollListener(){
        // The first nine entries keep the server order as the hot block; the rest are sorted by
        // SortKeyComparator and appended, e.g. 20 codes give 9 unsorted entries followed by 11
        // sorted ones.
        ArrayList hotCodes = new ArrayList();
        ArrayList normalCodes = new ArrayList();
        for(int i=0; countryCodes != null && i<countryCodes.size(); i++){
            if(i>=0 && i<9){//这里设热门城市为前9个
                hotCodes.add(countryCodes.get(i));
            }else {
                normalCodes.add(countryCodes.get(i));
            }
        }
        //对普通城市进行首字母排序
        Collections.sort(normalCodes, comparator);
        //将热门城市放在普通城市的前面
        hotCodes.addAll(normalCodes);
        // A null countryCodes ends up as an empty list here.
        countryCodes = hotCodes;
    }
}
