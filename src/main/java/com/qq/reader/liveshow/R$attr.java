package com.qq.reader.liveshow;

/**
 * Attribute IDs, type 0x01. For example, 2130772238 is 0x7F01010E. The R$styleable tables repeat
 * these same values as literals, so any change here has to be matched there.
 */
public final class R$attr {
   public static final int animLength = 2130772238;
   public static final int animLengthRand = 2130772236;
   /**
    * This is an attribute. R$integer.anim_duration has the same name but is a separate integer
    * resource with its own ID.
    */
   public static final int anim_duration = 2130772242;
   public static final int backgroudColor = 2130772202;
   public static final int bezierFactor = 2130772241;
   public static final int canNav = 2130772254;
   public static final int countTextColor = 2130772205;
   public static final int countTextSize = 2130772206;
   public static final int heart_height = 2130772240;
   public static final int heart_width = 2130772239;
   public static final int initX = 2130772233;
   public static final int initY = 2130772234;
   public static final int isBottom = 2130772253;
   public static final int isSwitch = 2130772255;
   public static final int lcontent = 2130772252;
   public static final int name = 2130772251;
   public static final int progressColor = 2130772203;
   public static final int progressMax = 2130772207;
   public static final int progressStyle = 2130772209;
   public static final int progressWidth = 2130772204;
   public static final int showProgressText = 2130772208;
   public static final int xPointFactor = 2130772237;
   public static final int xRand = 2130772235;
}
