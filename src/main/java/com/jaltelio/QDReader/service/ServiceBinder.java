/*
 * Binder returned by the game download service's onBind; getService gives bound clients the
 * service instance.
 */
package com.jaltelio.QDReader.service;

import android.os.Binder;

import com.android.internal.util.Predicate;

public class ServiceBinder extends Binder{
		final WallOfferGameDownLoadService service;
		public ServiceBinder(WallOfferGameDownLoadService service) {
			this.service = service;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}
		public WallOfferGameDownLoadService getService() {
			return service;
		}
	}
