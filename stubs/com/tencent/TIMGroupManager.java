// Stand-in for the IM SDK group calls (com.tencent.TIMGroupManager), not served by any registry: group
// membership kept in this process.
package com.tencent;

import java.util.HashSet;
import java.util.Set;

/**
 * Joins and quits groups (live rooms) for the signed-in user; only members may send to a group.
 */
public final class TIMGroupManager {
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> groups = new HashSet<String>();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /** Joins at once (no approval here); fails when no one is signed in. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            TIMManager.getInstance().post(callBack, 6014, "not logged in");
            return;
        }
        synchronized (this) {
            groups.add(groupId);
        }
        TIMManager.getInstance().post(callBack, 0, null);
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        boolean member;
        synchronized (this) {
            member = groups.remove(groupId);
        }
        TIMManager.getInstance().post(callBack, member ? 0 : 10007, member ? null : "not a group member");
    }

    synchronized boolean isMember(String groupId) {
        return groups.contains(groupId);
    }

    synchronized void quitAll() {
        groups.clear();
    }
}
