/*
 * Holds named int constants for the widget package. Most are given inline and are constant
 * expressions: callers compile the number into their own code, and reading one does not initialize
 * this class. SwipeBackLayoutStyle and fastscroll__style are blank finals set in the static block,
 * so they are read through the field when the code runs.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

public final class AttrResources {
    public static final int circleRadius = 2130772147;
    public static final int circleSpacing = 2130772148;
    public static final int cpb_bg_type = 2130772173;
    public static final int cpb_colorIndicator = 2130772167;
    public static final int cpb_colorIndicatorBackground = 2130772168;
    public static final int cpb_colorProgress = 2130772166;
    public static final int cpb_cornerRadius = 2130772171;
    public static final int cpb_iconComplete = 2130772170;
    public static final int cpb_iconError = 2130772169;
    public static final int cpb_paddingProgress = 2130772172;
    public static final int cpb_selectorComplete = 2130772164;
    public static final int cpb_selectorError = 2130772165;
    public static final int cpb_selectorIdle = 2130772163;
    public static final int cycle = 2130772149;
    public static final int edge_flag = 2130772328;
    public static final int edge_size = 2130772327;
    public static final int fastscroll__bubbleColor = 2130772395;
    public static final int fastscroll__bubbleTextAppearance = 2130772397;
    public static final int fastscroll__handleColor = 2130772396;
    /**
     * Blank final with no initializer, so the static block must assign it exactly once or the
     * class fails to compile. Adding an initializer here as well is also a compile error.
     */
    public static final int fastscroll__style;
    /**
     * Because inline values like this one are copied into callers, a changed number only reaches
     * them after they are recompiled too.
     */
    public static final int isLoadMore = 2130772277;
    public static final int max = 2130772307;
    public static final int mlpb_arrow_height = 2130772157;
    public static final int mlpb_arrow_width = 2130772156;
    public static final int mlpb_background_color = 2130772151;
    public static final int mlpb_enable_circle_background = 2130772155;
    public static final int mlpb_inner_radius = 2130772150;
    public static final int mlpb_max = 2130772159;
    public static final int mlpb_progress = 2130772158;
    public static final int mlpb_progress_color = 2130772152;
    public static final int mlpb_progress_stoke_width = 2130772153;
    public static final int mlpb_progress_text_color = 2130772161;
    public static final int mlpb_progress_text_size = 2130772160;
    public static final int mlpb_progress_text_visibility = 2130772162;
    public static final int mlpb_show_arrow = 2130772154;
    public static final int overlay = 2130772259;
    public static final int progress_arrow_height = 2130772268;
    public static final int progress_arrow_width = 2130772267;
    public static final int progress_backgroud_color = 2130772265;
    public static final int progress_can_scale = 2130772276;
    public static final int progress_colors = 2130772263;
    public static final int progress_max_value = 2130772271;
    public static final int progress_show_arrow = 2130772266;
    public static final int progress_show_circle_backgroud = 2130772269;
    public static final int progress_size_type = 2130772275;
    public static final int progress_stoke_width = 2130772264;
    public static final int progress_text_color = 2130772273;
    public static final int progress_text_size = 2130772272;
    public static final int progress_text_visibility = 2130772274;
    public static final int progress_value = 2130772270;
    public static final int qdVpTab_backgroundColor = 2130772295;
    public static final int qdVpTab_indicatorDrawable = 2130772294;
    public static final int qdVpTab_itemLayout = 2130772293;
    public static final int reflectionColor = 2130772325;
    public static final int roundColor = 2130772302;
    public static final int roundProgressColor = 2130772303;
    public static final int roundWidth = 2130772304;
    public static final int showNoNetworkSettings = 2130772292;
    public static final int shadow_bottom = 2130772331;
    public static final int shadow_left = 2130772329;
    public static final int shadow_right = 2130772330;
    public static final int style = 2130772309;
    /**
     * Second blank final of this class, given 2130771968 in the static block. Since it is not a
     * constant expression, it cannot serve as a switch case label.
     */
    public static final int SwipeBackLayoutStyle;
    public static final int textColor = 2130772305;
    public static final int textIsDisplayable = 2130772308;
    public static final int textSize = 2130772306;
    public static final int text_color_fff = 2130771976;
    public static final int wave_color = 2130772261;
    public static final int wave_height_type = 2130772260;
    public static final int wave_show = 2130772262;

    /**
     * Every field is static, so an instance carries no state, and the constructor's only body is
     * the branch below.
     */
    public AttrResources() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            // Boolean.FALSE is a field read, not a constant expression, so the compiler keeps this
            // branch and its class literal in the bytecode; a literal false would let it drop
            // them. At run time it unboxes to false and nothing prints.
            System.out.println(Predicate.class);
        }
    }

    static {
        // Runs once, when the class is initialized, for example on the first read of either blank
        // final. Reading an inline constant such as circleRadius does not trigger it. The two
        // assignments touch separate fields, so their order has no effect.
        SwipeBackLayoutStyle = 2130771968;
        fastscroll__style = 2130771970;
    }
}
