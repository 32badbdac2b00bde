/*
 * Holds a user's fan level and power type, filled from either a RedPacketInfo or a JSON object,
 * and answers power checks from the powerType code. Both constructors fall back to reset when
 * their source is null, and reset restores the same values the field initializers set, so an empty
 * source and a fresh object agree. The static power-type tests map codes to powers, the instance
 * checks apply them to the stored code, and update replaces all four core values at once.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.Context;

import org.json.JSONObject;

public class FansPrivilege
{
    private long lastUpdate;
    private Context context;
    private int fansLevel = 0;
    private String fans;
    /**
     * Defaults to 2, a code that none of the power tests accepts.
     */
    private int powerType = 2;
    /**
     * Starts at -1, the same value that reset and the JSON fallback use.
     */
    private long forbiddenExpiredTime = -1;
    private boolean enabled = false;

    public FansPrivilege(Context ctx, RedPacketInfo fansInfo)
    {
        this.context = ctx;
        if (fansInfo == null) {
            reset();            
        } else {
        	// Copies fields one to one, except that lastUpdate receives fansInfo.userId; enabled
        	// and the role fields below are left untouched.
        	lastUpdate = fansInfo.userId;
            fansLevel = fansInfo.level;
            fans = fansInfo.fansLevel;
            powerType = fansInfo.powerType;
            forbiddenExpiredTime = fansInfo.forbiddenExpiredTime;
        }
    }
    
    public FansPrivilege(Context ctx, JSONObject json) {
        this.context = ctx;

        if (json == null) {
            reset();
        } else {
            // The defaults passed to the opt getters match reset, so a missing key gives the same
            // value as a null json; lastUpdate stays 0 on this path.
            fansLevel = json.optInt("FansLevel", 0); 
            fans = json.optString("Fans", ""); 
            powerType = json.optInt("PowerType", 2);
            forbiddenExpiredTime = json.optLong("ForbiddenExpiredTime", -1);
        }
    }
    
    private void reset() {
        fansLevel = 0;
        fans = "";
        powerType = 2;
        forbiddenExpiredTime = -1;
    }

    public boolean hasBasicPower() {
        return isBasicPowerType(powerType);
    }

    /**
     * Codes 0 and 1 count as basic. Taken with the owner and forbidden tests, 0 passes basic and
     * owner, 1 passes only basic, 3 passes only forbidden, and any other code, including the
     * default 2, passes none.
     */
    public static boolean isBasicPowerType(int powerType) {
        return powerType == 0 || powerType == 1;
    }

    public boolean hasOwnerPower() {
        return isOwnerPowerType(powerType);
    }

    public static boolean isOwnerPowerType(int powerType) {
        return powerType == 0;
    }

    public boolean hasForbiddenPower() {
        return isForbiddenPowerType(powerType);
    }

    public static boolean isForbiddenPowerType(int powerType) {
        return powerType == 3;
    }

    public int getFansLevel() {
		return fansLevel;
	}

	public void setFansLevel(int fansLevel) {
		this.fansLevel = fansLevel;
	}

	public String getFans() {
		return fans;
	}

	public void setFans(String fans) {
		this.fans = fans;
	}

	public int getPowerType() {
		return powerType;
	}

	public void setPowerType(int powerType) {
		this.powerType = powerType;
	}

	public long getForbiddenExpiredTime() {
		return forbiddenExpiredTime;
	}

	public void setForbiddenExpiredTime(long forbiddenExpiredTime) {
		this.forbiddenExpiredTime = forbiddenExpiredTime;
	}

	/**
	 * Sets the four core values through their setters; enabled, lastUpdate and the role fields
	 * keep their values.
	 */
	public void update(int fansLevel, String fans, int powerType, long forbiddenExpiredTime) {
        this.setFansLevel(fansLevel);
        this.setFans(fans);
        this.setPowerType(powerType);
        this.setForbiddenExpiredTime(forbiddenExpiredTime);
    }
    
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}


    /**
     * The role flags start false and userId starts 0; of these fields, only userId has a getter in
     * this class.
     */
    private long userId;
    private boolean isAuthor;
    private boolean isManager;
    private boolean isAuditor;
    private boolean isMonthlyTicketTopList;
    private boolean isTopList;
    private boolean isAccessCard;

    /** The user these privileges belong to. */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /** The user's roles in the book's area, as the server last reported them. */
    public void setIsAuthor(boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    public void setIsManager(boolean isManager) {
        this.isManager = isManager;
    }

    public void setIsAuditor(boolean isAuditor) {
        this.isAuditor = isAuditor;
    }

    public void setIsMonthlyTicketTopList(boolean isMonthlyTicketTopList) {
        this.isMonthlyTicketTopList = isMonthlyTicketTopList;
    }

    public void setIsTopList(boolean isTopList) {
        this.isTopList = isTopList;
    }

    public void setIsAccessCard(boolean isAccessCard) {
        this.isAccessCard = isAccessCard;
    }
}
