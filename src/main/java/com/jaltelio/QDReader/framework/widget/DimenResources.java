/*
 * Holds named int constants, most with inline values and twenty-five as blank finals filled by the
 * static block. Inline ones are constant expressions: callers compile the number in, and reading
 * them does not initialize this class. Blank finals are read through the field, so the first such
 * read runs the static block. Names appear in string order, and in this class the numbers rise
 * strictly down the declaration list.
 */
package com.jaltelio.QDReader.framework.widget;

import com.android.internal.util.Predicate;

/**
 * Provides access to dimension within code
 */
public final class DimenResources {
    /**
     * Both custom_ sizes are blank finals whose values 2131361899 and 2131361900 come from the
     * static block. Neither can be a switch case label or an annotation argument.
     */
    public static final int custom_bubble_size;
    public static final int custom_handle_size;
    /**
     * The fastscroll__ group mixes forms. bubble_corner, bubble_size, handle_corner and
     * handle_padding are inline. clickable_width, handle_height, handle_inset and handle_width are
     * blank finals, so only the first four are compiled into callers.
     */
    public static final int fastscroll__bubble_corner = 2131361940;
    public static final int fastscroll__bubble_size = 2131361941;
    public static final int fastscroll__handle_clickable_width;
    public static final int fastscroll__handle_corner = 2131361943;
    public static final int fastscroll__handle_height;
    public static final int fastscroll__handle_inset;
    public static final int fastscroll__handle_padding = 2131361946;
    public static final int fastscroll__handle_width;
    /**
     * Names sort as text, not as numbers. length_0 (2131362003), length_0_8 (2131362004), length_1
     * (2131362005), length_10 (2131362006) and length_100 (2131362007) follow each other, so
     * length_10 sits far from length_9 at 2131362181.
     */
    public static final int length_0 = 2131362003;
    public static final int length_0_8 = 2131362004;
    public static final int length_1 = 2131362005;
    /**
     * Blank final assigned 2131362006 in the static block, which keeps the rise between length_1
     * at 2131362005 and length_100 at 2131362007.
     */
    public static final int length_10;
    public static final int length_100 = 2131362007;
    /**
     * The numbers are not consecutive: length_100 is 2131362007 but length_106 is 2131362011. No
     * constant can be computed from a neighbor by adding an offset.
     */
    public static final int length_106 = 2131362011;
    public static final int length_107 = 2131362012;
    public static final int length_108 = 2131362013;
    public static final int length_10_fu = 2131362015;
    public static final int length_11 = 2131362016;
    public static final int length_110 = 2131362017;
    public static final int length_113 = 2131362020;
    public static final int length_115 = 2131362021;
    public static final int length_116 = 2131362022;
    public static final int length_117 = 2131362023;
    public static final int length_12 = 2131362024;
    public static final int length_120 = 2131362025;
    public static final int length_121 = 2131362026;
    public static final int length_123 = 2131362028;
    public static final int length_124 = 2131362029;
    public static final int length_125 = 2131362030;
    public static final int length_126 = 2131362031;
    public static final int length_13 = 2131362033;
    public static final int length_130 = 2131362034;
    public static final int length_135 = 2131362036;
    public static final int length_14;
    public static final int length_140 = 2131362038;
    /**
     * Blank final set to 2131362041, placed in string order between length_140 at 2131362038 and
     * length_15 at 2131362042.
     */
    public static final int length_147;
    public static final int length_15;
    public static final int length_150 = 2131362043;
    public static final int length_152 = 2131362044;
    public static final int length_16 = 2131362047;
    public static final int length_160 = 2131362048;
    public static final int length_165 = 2131362050;
    public static final int length_166 = 2131362051;
    public static final int length_17 = 2131362053;
    public static final int length_170 = 2131362054;
    public static final int length_173 = 2131362055;
    public static final int length_175 = 2131362056;
    public static final int length_177 = 2131362058;
    public static final int length_18 = 2131362059;
    public static final int length_180 = 2131362060;
    public static final int length_184 = 2131362061;
    public static final int length_185 = 2131362062;
    public static final int length_18_fu = 2131362063;
    public static final int length_190 = 2131362065;
    public static final int length_192 = 2131362066;
    public static final int length_193 = 2131362067;
    public static final int length_195 = 2131362068;
    public static final int length_1_5_fu = 2131362070;
    public static final int length_1_fu = 2131362071;
    public static final int length_1px = 2131362072;
    public static final int length_1px_fu = 2131362073;
    /**
     * length_2 and length_20 are blank finals taking 2131362074 and 2131362075 in the static
     * block. Like every blank final here, each must be assigned there exactly once or the class
     * fails to compile.
     */
    public static final int length_2;
    public static final int length_20;
    public static final int length_200 = 2131362076;
    public static final int length_204 = 2131362077;
    public static final int length_205 = 2131362078;
    public static final int length_21 = 2131362080;
    public static final int length_210 = 2131362081;
    public static final int length_22 = 2131362083;
    public static final int length_220 = 2131362084;
    public static final int length_224 = 2131362086;
    public static final int length_225 = 2131362087;
    public static final int length_23 = 2131362088;
    public static final int length_235 = 2131362090;
    public static final int length_24 = 2131362091;
    public static final int length_240 = 2131362092;
    public static final int length_25 = 2131362095;
    public static final int length_250 = 2131362096;
    public static final int length_252 = 2131362097;
    public static final int length_26 = 2131362098;
    public static final int length_260 = 2131362099;
    public static final int length_27 = 2131362100;
    public static final int length_270 = 2131362101;
    public static final int length_28 = 2131362103;
    public static final int length_290 = 2131362105;
    public static final int length_2_5 = 2131362106;
    public static final int length_2_fu = 2131362107;
    public static final int length_2px = 2131362108;
    public static final int length_3;
    public static final int length_30;
    public static final int length_300 = 2131362111;
    public static final int length_307 = 2131362112;
    public static final int length_31 = 2131362113;
    public static final int length_32 = 2131362114;
    public static final int length_33 = 2131362115;
    public static final int length_34 = 2131362116;
    public static final int length_35 = 2131362117;
    public static final int length_36 = 2131362118;
    public static final int length_37 = 2131362119;
    public static final int length_38 = 2131362120;
    public static final int length_39 = 2131362121;
    public static final int length_3_fu = 2131362122;
    public static final int length_4;
    public static final int length_40 = 2131362124;
    public static final int length_41 = 2131362126;
    public static final int length_42;
    public static final int length_43 = 2131362128;
    public static final int length_44 = 2131362129;
    public static final int length_44_fu = 2131362130;
    public static final int length_45 = 2131362131;
    public static final int length_46 = 2131362132;
    public static final int length_47 = 2131362133;
    public static final int length_48 = 2131362134;
    public static final int length_49 = 2131362135;
    public static final int length_4_fu = 2131362136;
    public static final int length_5 = 2131362138;
    public static final int length_50 = 2131362139;
    public static final int length_51 = 2131362140;
    public static final int length_52;
    public static final int length_53 = 2131362142;
    public static final int length_54 = 2131362143;
    public static final int length_55 = 2131362144;
    public static final int length_56 = 2131362145;
    public static final int length_57 = 2131362146;
    public static final int length_58;
    public static final int length_59 = 2131362148;
    public static final int length_5_fu = 2131362149;
    public static final int length_6;
    public static final int length_60 = 2131362151;
    public static final int length_62 = 2131362152;
    public static final int length_63 = 2131362153;
    public static final int length_64 = 2131362154;
    public static final int length_640 = 2131362155;
    public static final int length_65 = 2131362156;
    public static final int length_66 = 2131362157;
    public static final int length_67 = 2131362158;
    public static final int length_68;
    public static final int length_69 = 2131362160;
    public static final int length_6_5 = 2131362161;
    public static final int length_7 = 2131362162;
    public static final int length_70 = 2131362163;
    public static final int length_72 = 2131362164;
    public static final int length_73 = 2131362165;
    public static final int length_76 = 2131362168;
    public static final int length_77 = 2131362169;
    public static final int length_7_fu = 2131362171;
    public static final int length_8 = 2131362172;
    public static final int length_80 = 2131362173;
    public static final int length_81 = 2131362174;
    public static final int length_83 = 2131362176;
    public static final int length_84 = 2131362177;
    public static final int length_85 = 2131362178;
    public static final int length_88 = 2131362179;
    public static final int length_9 = 2131362181;
    public static final int length_90 = 2131362182;
    public static final int length_93 = 2131362184;
    public static final int length_94 = 2131362185;
    public static final int length_96 = 2131362186;
    public static final int length_97 = 2131362187;
    public static final int length_98 = 2131362188;
    /**
     * textsize_10 and textsize_14 are inline, but textsize_11 through textsize_13 are blank
     * finals. Code that switches on text sizes can use the first two as case labels but not the
     * three between them.
     */
    public static final int textsize_10 = 2131362317;
    public static final int textsize_11;
    public static final int textsize_12;
    public static final int textsize_13;
    public static final int textsize_14 = 2131362321;
    public static final int textsize_16 = 2131362323;
    public static final int textsize_18 = 2131362325;
    public static final int textsize_20 = 2131362326;
    public static final int textsize_24 = 2131362327;
    public static final int textsize_30 = 2131362328;
    /**
     * textsize_6 and textsize_8 come after textsize_30 because "6" sorts after "30" as text. Their
     * values 2131362329 and 2131362330 continue the rise from textsize_30 at 2131362328.
     */
    public static final int textsize_6;
    public static final int textsize_8;

    /**
     * Every member is static, so an instance carries no state, and the constructor's only body is
     * the branch below.
     */
    public DimenResources() {
        // Never runs; only keeps a reference to Predicate
        if (Boolean.FALSE) {
            // Boolean.FALSE is a field read, not a constant expression, so the compiler keeps this
            // branch and its class literal in the bytecode, which a literal false would let it
            // omit. At run time it unboxes to false and nothing prints.
            System.out.println(Predicate.class);
        }
    }

    static {
        // Runs once, at class initialization triggered by the first read of a blank final; reading
        // an inline constant such as length_0 does not run it. The twenty-five assignments touch
        // distinct fields, so their order has no effect.
        custom_bubble_size = 2131361899;
        custom_handle_size = 2131361900;
        fastscroll__handle_clickable_width = 2131361942;
        fastscroll__handle_height = 2131361944;
        fastscroll__handle_inset = 2131361945;
        fastscroll__handle_width = 2131361947;
        // These length_ assignments follow the same string order as the declarations, so a missed
        // field shows up by comparing the two lists.
        length_10 = 2131362006;
        length_14 = 2131362037;
        length_147 = 2131362041;
        length_15 = 2131362042;
        length_2 = 2131362074;
        length_20 = 2131362075;
        length_3 = 2131362109;
        length_30 = 2131362110;
        length_4 = 2131362123;
        length_42 = 2131362127;
        length_52 = 2131362141;
        length_58 = 2131362147;
        length_6 = 2131362150;
        length_68 = 2131362159;
        // Changing a value here needs only this class recompiled, because callers read blank
        // finals at run time. Changing an inline value above also needs every caller recompiled.
        textsize_11 = 2131362318;
        textsize_12 = 2131362319;
        textsize_13 = 2131362320;
        textsize_6 = 2131362329;
        textsize_8 = 2131362330;
    }
}
