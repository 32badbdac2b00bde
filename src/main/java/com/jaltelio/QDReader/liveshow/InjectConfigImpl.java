package com.jaltelio.QDReader.liveshow;

import com.jaltelio.QDReader.component.api.Urls;
import com.qq.reader.liveshow.inject.IRDM;
import com.qq.reader.liveshow.inject.IToast;
import com.qq.reader.liveshow.inject.InjectConfigBase;

/**
 * The app's config of the live show: its statistics hook and toast, and the pages of its web
 * host.
 */
public class InjectConfigImpl extends InjectConfigBase {

    @Override
    public IRDM getRDM() {
        return new RdmImpl();
    }

    @Override
    public IToast getToast() {
        return new ToastImpl();
    }

    @Override
    public String getHostDefaultIconUrl() {
        return Urls.webHostUrl + "images/live/host_default.png";
    }

    @Override
    public String getRoomNotStartUrl(int roomNum) {
        return Urls.webHostUrl + "live/notstart?roomId=" + roomNum;
    }
}
