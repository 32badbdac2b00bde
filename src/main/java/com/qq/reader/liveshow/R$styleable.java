package com.qq.reader.liveshow;

public final class R$styleable {
   /**
    * Each int[] lists attribute IDs in ascending order, which obtainStyledAttributes requires.
    * Each matching Name_attr constant is a position in that array, used with the TypedArray
    * getters. For example, CountDownAttr_countTextColor is 3, and CountDownAttr[3] is 2130772205,
    * which is R$attr.countTextColor.
    */
   public static final int[] CountDownAttr;
   /**
    * These indexes follow ascending attribute ID, not field order. backgroudColor is 0,
    * progressColor is 1 and progressWidth is 2.
    */
   public static final int CountDownAttr_backgroudColor = 0;
   public static final int CountDownAttr_countTextColor = 3;
   public static final int CountDownAttr_countTextSize = 4;
   public static final int CountDownAttr_progressColor = 1;
   public static final int CountDownAttr_progressMax = 5;
   public static final int CountDownAttr_progressStyle = 7;
   public static final int CountDownAttr_progressWidth = 2;
   public static final int CountDownAttr_showProgressText = 6;
   public static final int[] HeartLayout;
   public static final int HeartLayout_animLength = 5;
   public static final int HeartLayout_animLengthRand = 3;
   public static final int HeartLayout_anim_duration = 9;
   public static final int HeartLayout_bezierFactor = 8;
   public static final int HeartLayout_heart_height = 7;
   public static final int HeartLayout_heart_width = 6;
   public static final int HeartLayout_initX = 0;
   public static final int HeartLayout_initY = 1;
   public static final int HeartLayout_xPointFactor = 4;
   public static final int HeartLayout_xRand = 2;
   public static final int[] LineControllerView;
   public static final int LineControllerView_canNav = 3;
   public static final int LineControllerView_isBottom = 2;
   public static final int LineControllerView_isSwitch = 4;
   public static final int LineControllerView_lcontent = 1;
   public static final int LineControllerView_name = 0;

   static {
      // The array fields are final references, but their elements can still be written. Storing
      // into one changes every later lookup that uses it.
      CountDownAttr = new int[]{
         2130772202, 2130772203, 2130772204, 2130772205, 2130772206, 2130772207, 2130772208, 2130772209
      };
      // This array has ten entries, so valid indexes are 0 to 9. For example,
      // HeartLayout_anim_duration is 9, and HeartLayout[9] is 2130772242, which is
      // R$attr.anim_duration.
      HeartLayout = new int[]{
         2130772233, 2130772234, 2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240,
         2130772241, 2130772242
      };
      // LineControllerView_name is 0, and LineControllerView[0] is 2130772251, which is
      // R$attr.name.
      LineControllerView = new int[]{2130772251, 2130772252, 2130772253, 2130772254, 2130772255};
   }
}
