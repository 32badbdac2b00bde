package com.qq.reader.liveshow.presenters.viewinface;

/**
 * EnterRoom presenter返回进直播间结果
 */

public interface EnterQuitRoomView extends MvpView {
    /**
     * Code and ret are reported separately; the interface does not tie one to the other.
     */
    void enterRoomComplete(int Code, boolean ret);

    /**
     * The identifier here is an int, while the member callbacks below pass String identifiers.
     */
    void quitRoomComplete(int Code, boolean ret, int identifier);

    /**
     * 成员加入直播
     *
     * @param identifiers
     * @see #enterRoomComplete
     */
    void alreadyInLive(String[] identifiers);

    /**
     * 新成员加入直播
     *
     * @param indentifiers
     */
    void memberJoinLive(String[] indentifiers);

    /**
     * 成员退出直播间
     *
     * @param indentifiers
     */
    void memberQuitLive(String[] indentifiers);
}
