/*
 * Binder returned by the service's onBind, giving clients bound in the same process the service
 * object itself through getService.
 */
package com.jaltelio.QDReader.component.msg;

import android.os.Binder;

import com.android.internal.util.Predicate;

/**
 * 绑定服务用的Binder
 */
public class LocalBinder extends Binder {
    final MsgServiceComponents service;

    public LocalBinder(MsgServiceComponents service) {
        this.service = service;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public MsgServiceComponents getService() {
        return service;
    }

}
