/*
 * Holds colours as packed ARGB ints, where the top byte is the alpha and the rest is the RGB
 * value, used for notice text.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.utils;

public class TextColor {
    /**
     * Alpha 0xe6 is 230, and 230/255 is about 0.90, which gives the percentage in the comment; the
     * other entries follow the same rule.
     */
    public final static int TEXT_COLOR_WHITE_90 = 0xe6ffffff; // 90%白色

    public final static int TEXT_COLOR_WHITE_85 = 0xd9ffffff; // 85%白色
    public final static int TEXT_COLOR_WHITE_80 = 0xccffffff; // 80%白色
    public final static int TEXT_COLOR_WHITE_75 = 0xbfffffff; // 75%白色
    public final static int TEXT_COLOR_WHITE_70 = 0xb3ffffff; // 70%白色

    public final static int TEXT_COLOR_WHITE_60 = 0x99ffffff; // 60%白色
    public final static int TEXT_COLOR_WHITE_50 = 0x7fffffff; // 50%白色
    public final static int TEXT_COLOR_WHITE_40 = 0x66ffffff; // 40%白色
    public final static int TEXT_COLOR_WHITE_30 = 0x4dffffff; // 30%白色
    public final static int TEXT_COLOR_WHITE_20 = 0x30ffffff; // 20%白色
    public final static int TEXT_COLOR_WHITE_15 = 0x26ffffff; // 15%白色
    public final static int TEXT_COLOR_WHITE_10 = 0x19ffffff; // 10%白色

    /**
     * Alpha 0xff makes this fully opaque; the entries below keep RGB at zero and lower only the
     * alpha.
     */
    public final static int TEXT_COLOR_BLACK_100 = 0xff000000; // 100%黑色（不透明）
    public final static int TEXT_COLOR_BLACK_90 = 0xe6000000; // 90%黑色
    public final static int TEXT_COLOR_BLACK_80 = 0xcc000000; // 80%黑色
    public final static int TEXT_COLOR_BLACK_85 = 0xd9000000; // 85%黑色
    public final static int TEXT_COLOR_BLACK_70 = 0xb3000000; // 70%黑色
    public final static int TEXT_COLOR_BLACK_60 = 0x99000000; // 60%黑色
    public final static int TEXT_COLOR_BLACK_50 = 0x80000000; // 50%黑色
    public final static int TEXT_COLOR_BLACK_40 = 0x66000000; // 40%黑色
    public final static int TEXT_COLOR_BLACK_30 = 0x4c000000; // 30%黑色
    public final static int TEXT_COLOR_BLACK_20 = 0x33000000; // 20%黑色
    public final static int TEXT_COLOR_BLACK_15 = 0x26000000; // 15%黑色
    public final static int TEXT_COLOR_BLACK_10 = 0x19000000; // 10%黑色
    public final static int TEXT_COLOR_BLACK_6 = 0x0f000000; // 6%黑色
    public final static int TEXT_COLOR_BLACK_5 = 0x0d000000; // 5%黑色
    public final static int TEXT_COLOR_BLACK_3 = 0x08000000; // 3%黑色

    /**
     * Fully opaque, since the alpha byte is 0xff.
     */
    public final static int TEXT_COLOR_ORANGE = 0xffe6691e; // 橙色

    /**
     * All four bytes are zero; alpha zero makes it fully transparent.
     */
    public final static int COLOR_TRANSLUCENT = 0x00; // 透明
}
