/*
 * Starts and binds the audio player service for a caller context, and keeps one connection wrapper
 * per context so that context can unbind later. The wrapper, not this class, publishes the
 * connected interface in the static service field.
 */
package com.jaltelio.QDReader.audiobook.core;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.jaltelio.QDReader.audiobook.IAudioPlayerService;

import java.util.HashMap;

public class ServiceBinder  {

    public static IAudioPlayerService service = null;

    private static HashMap<Context, ServiceConnectionWrapper> connections = new HashMap<Context, ServiceConnectionWrapper>();



    public static boolean bindService(Context context, ServiceConnection serviceconnection) {
        boolean flag = false;

        try {
            // Bind flags are 0, which does not create the service, so the service is started
            // explicitly first.
            context.startService(new Intent(context, AudioPlayerService.class));
            ServiceConnectionWrapper wrapper = new ServiceConnectionWrapper(serviceconnection);
            // A repeated bind from the same context replaces the stored wrapper, and unbindService
            // then releases only the newest one.
            connections.put(context,wrapper);
            flag = context.bindService((new Intent()).setClass(context, AudioPlayerService.class),
                    wrapper, 0);
        }catch (Exception exception) {
            Log.e("bindToService", exception.toString());
        }
        return flag;
    }

    public static void unbindService(Context context) {
        try {
            ServiceConnectionWrapper connectionWrapper = connections.remove(context);
            if(connectionWrapper!=null){
                context.unbindService(connectionWrapper);
            }
        } catch (Exception e) {

        }
    }
}
