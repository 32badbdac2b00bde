/*
 * Sends one RedPacketInfo chat message and reports the outcome through a broadcast on the owner's
 * service. While the owner is reconnecting, or while the book is not in the service's discussion
 * area, the task parks itself in the owner's pendingTasks and schedules a SendTimeoutCheck; the
 * second case also starts a reconnect. Otherwise it posts the message fields and broadcasts either
 * success with the response data or failure.
 */
package com.jaltelio.QDReader.component.push;

import android.content.ContentValues;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.RedPacketInfo;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;

import java.net.URLEncoder;

class SendTask
  implements Runnable
{
  /**
   * When set, run skips the HTTP post and uses a locally built response instead.
   */
  public boolean skipRequest;
  final PushSendHandler owner;
  private RedPacketInfo message;

  public SendTask(PushSendHandler owner,RedPacketInfo message){
    this.owner = owner;
    this.skipRequest = false;
    this.message = message;
    // never runs; only keeps a reference to Predicate
    if (Boolean.FALSE){
      System.out.println(Predicate.class);
    }
  }

    /**
     * Lets PushSendHandler.redo pick the parked tasks for the book that became available.
     */
    public boolean matchesBookId(long bookId) {
        return bookId == message.bookId;
    }

    @Override
    public void run() {
        QDHttpResp resp;
        if (this.owner.reconnecting)
        {
          Logger.d("QDMSG", "MDSHandler:Task  send begin mIsReponing" + this);
          this.owner.pendingTasks.add(this);
          scheduleTimeout();
        }else if (!this.owner.service.isInDiscussArea(this.message.bookId)){
          Logger.d("QDMSG", "MDSHandler:Task not in dis " + this);
          this.owner.pendingTasks.add(this);
          scheduleTimeout();
          boolean reopen;
          // Test-and-set under the owner's lock, so among tasks that find the book absent only the
          // one that flips reconnecting reopens the connection.
          synchronized (this.owner) {
            reopen = !this.owner.reconnecting;
            this.owner.reconnecting = true;
          }
          if (reopen) {
            this.owner.service.connection.reopenConnection();
          }
        }else{
          Logger.d("QDMSG", "MDSHandler:Task go on " + this);
            if (this.skipRequest){
                resp = new QDHttpResp(false);
            }else{
                HttpClientBuilder builder =new  HttpClientBuilder();
                ContentValues values = new ContentValues();
                values.put("BookId", String.valueOf(this.message.bookId));
                values.put("Message", URLEncoder.encode(this.message.message));
                values.put("bookName", URLEncoder.encode(this.message.extraText));
                values.put("type", "0");
                values.put("FansLevel" , URLEncoder.encode(this.message.fansLevel));
                String url = Urls.getHongBaoChatSendMessageUrl();
                resp = builder.build().post(url,values);
            }
            // Success and failure share one action; receivers tell them apart by the success
            // extra, and only success carries httpresp.
            if (resp.isSuccess()){
                Intent intent = new Intent("com.jaltelio.QDReader.components.push.MDSHandler.ACTION_SEND_COMOLATE");
                intent.putExtra("success",true);
                intent.putExtra("msg", message);
                intent.putExtra("httpresp", resp.getData());
                owner.service.sendBroadcast(intent);

            }else{
                broadcastFailure();
            }
        }
    }

    final void broadcastFailure()
  {
    Intent intent = new Intent("com.jaltelio.QDReader.components.push.MDSHandler.ACTION_SEND_COMOLATE");
    intent.putExtra("success", false);
    intent.putExtra("msg", this.message);
    this.owner.service.sendBroadcast(intent);
  }
  private void scheduleTimeout()
  {
    // The check runs on the owner's handler thread 10000 ms later and fails the task only if it is
    // still parked.
    this.owner.handler.postDelayed(new SendTimeoutCheck(this), 10000L);
  }

}
