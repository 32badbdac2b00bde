/*
 * Result codes found in server replies: 0 is success, room problems use -100 to -103, user and
 * host problems use -200 to -202, and LOGIN_GUEST is the positive 3.
 */
package com.qq.reader.liveshow.model;

public interface ServerResponseCode {

    // 服务器通用responseCode
    int SUCCESS = 0;

    /** 房间不存在 */
    int ROOM_NOT_EXITS = -100;

    /** 直播尚未开始 */
    int ROOM_NOT_STARTED = -101;

    /** 房间正在直播中 */
    int LIVE_IS_RUNNING = -102;

    /** 房间已经关闭 */
    int LIVE_HAS_END = -103;

    /** 该用户不是房间创建者 */
    int NOT_ROOM_HOST = -200;

    /** 用户已经被主播踢出直播间 */
    int BE_KICKED = -201;

    /** 用户非主播 */
    int NOT_AUTOR = -202;

    /** 游客状态 */
    int LOGIN_GUEST = 3;
}
