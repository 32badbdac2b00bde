/*
 * Lazily created singleton that holds the user, room, redirection and config objects the live show
 * SDK needs, and passes them to the SDK initializer when a room starts. initParams must run before
 * startLive, or init receives null objects. syncUserInfo refreshes the user details inside the
 * objects that initParams built and changes nothing before that.
 */
package com.jaltelio.QDReader.bll.helper;

import android.app.Activity;

import com.jaltelio.QDReader.component.entity.ShelfBookInfo;
import com.jaltelio.QDReader.component.entity.StringPair2;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.liveshow.AccountImpl;
import com.jaltelio.QDReader.liveshow.InjectConfigImpl;
import com.jaltelio.QDReader.liveshow.RedirectionImpl;
import com.jaltelio.QDReader.liveshow.RequestInfoImpl;
import com.qq.reader.liveshow.inject.IRedirection;
import com.qq.reader.liveshow.inject.InjectConfigBase;
import com.qq.reader.liveshow.inject.QavsdkInitializer;

public class LiveShowManager {
    private static LiveShowManager instance;
    private RequestInfoImpl roomParams;
    private AccountImpl userParams;
    private IRedirection redirection;
    private InjectConfigBase injectConfig;

    public static LiveShowManager getInstance() {
        if(instance==null){
            synchronized (LiveShowManager.class){
                if(instance==null){
                    instance=new LiveShowManager();
                }
            }
        }
        return instance;
    }

    private LiveShowManager(){

    }

    /**
     * Builds all four objects anew on each call and returns this, so startLive can be chained
     * directly after it.
     */
    public LiveShowManager initParams(ShelfBookInfo info, StringPair2 pair) {
        roomParams=new RequestInfoImpl(info);
        userParams=new AccountImpl(pair);
        redirection=new RedirectionImpl();
        injectConfig=new InjectConfigImpl();

        return this;
    }

    /**
     * Only updates parameters already built by initParams. pair carries the head image URL as value and
     * user name as key; info.time carries the YW guid as a number, 0 when empty, and title the YW
     * key.
     */
    public void syncUserInfo(){
        StringPair2 pair=new StringPair2();
        pair.value=QDUserManager.getInstance().getHeadImageUrl();
        pair.key=QDUserManager.getInstance().getUserName();

        ShelfBookInfo info=new ShelfBookInfo();
        info.state=50;
        String ywid=QDUserManager.getInstance().getYWGuid();
        if(!StringUtil.isEmpty(ywid)) {
            // Long.valueOf throws NumberFormatException if the guid is not a plain decimal number.
            info.time = Long.valueOf(ywid);
        }else{
            info.time=0l;
        }
        info.title=QDUserManager.getInstance().getYWKey();
        if(roomParams!=null){
            roomParams.setUserInfo(info);
        }
        if(userParams!=null){
            userParams.setUserInfo(pair);
        }
    }
    public void startLive(Activity activity,int roomId){
        if(activity!=null) {
            // Initialises the SDK with the application context, then starts the room on the given
            // activity; a null activity skips both steps.
            QavsdkInitializer.getInitalizer().init(userParams, roomParams, redirection, injectConfig, activity.getApplicationContext());
            QavsdkInitializer.getInitalizer().start(activity, roomId);
        }
    }
}
