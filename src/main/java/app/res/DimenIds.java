/*
 * Holds dimension resource ids as int constants. Most are literals in lettered groups; the rest
 * are taken from the app's generated R class. Each literal is a compile-time constant, so the
 * compiler copies its value into every class that uses it, and changing a value here means
 * rebuilding those classes. No code here turns an id into a size.
 */
package app.res;

public final class DimenIds {
    /**
     * Each letter from A to Z pairs a plain constant with one suffixed 0. Within each of the two
     * series, the values rise from one letter to the next.
     */
    public static final int dimenA = 2131166172;
    public static final int dimenA0 = 2131166447;

    public static final int dimenB = 2131166174;
    public static final int dimenB0 = 2131166494;

    public static final int dimenC = 2131166175;
    public static final int dimenC0 = 2131166498;

    public static final int dimenD = 2131166176;
    public static final int dimenD0 = 2131166500;

    public static final int dimenE = 2131166177;
    public static final int dimenE0 = 2131166501;

    public static final int dimenF = 2131166178;
    public static final int dimenF0 = 2131166511;

    public static final int dimenG = 2131166179;
    public static final int dimenG0 = 2131166523;

    public static final int dimenH = 2131166180;
    public static final int dimenH0 = 2131166524;

    public static final int dimenI = 2131166207;
    public static final int dimenI0 = 2131166525;

    public static final int dimenJ = 2131166211;
    public static final int dimenJ0 = 2131166526;

    public static final int dimenK = 2131166212;
    public static final int dimenK0 = 2131166527;

    public static final int dimenL = 2131166213;
    public static final int dimenL0 = 2131166532;

    public static final int dimenM = 2131166214;
    public static final int dimenM0 = 2131166539;

    public static final int dimenN = 2131166215;
    public static final int dimenN0 = 2131166541;

    public static final int dimenO = 2131166216;
    public static final int dimenO0 = 2131166542;

    public static final int dimenP = 2131166217;
    public static final int dimenP0 = 2131166546;

    public static final int dimenQ = 2131166232;
    public static final int dimenQ0 = 2131166548;

    public static final int dimenR = 2131166233;
    public static final int dimenR0 = 2131166549;

    public static final int dimenS = 2131166235;
    public static final int dimenS0 = 2131166550;

    public static final int dimenT = 2131166240;
    public static final int dimenT0 = 2131166551;

    public static final int dimenU = 2131166244;
    public static final int dimenU0 = 2131166552;

    public static final int dimenV = 2131166245;
    public static final int dimenV0 = 2131166553;

    public static final int dimenW = 2131166251;
    public static final int dimenW0 = 2131166554;

    public static final int dimenX = 2131166253;
    public static final int dimenX0 = 2131166557;

    public static final int dimenY = 2131166265;
    public static final int dimenY0 = 2131166558;

    public static final int dimenZ = 2131166272;
    public static final int dimenZ0 = 2131166559;

    /**
     * The Small series has three constants per letter (plain, 0 and 1) for A through L, and two
     * (plain and 0) for M through Z.
     */
    public static final int dimenSmallA = 2131166073;
    public static final int dimenSmallA0 = 2131166274;
    public static final int dimenSmallA1 = 2131166564;

    public static final int dimenSmallB = 2131166074;
    public static final int dimenSmallB0 = 2131166275;
    public static final int dimenSmallB1 = 2131166602;

    public static final int dimenSmallC = 2131166107;
    public static final int dimenSmallC0 = 2131166276;
    public static final int dimenSmallC1 = 2131166603;

    public static final int dimenSmallD = 2131166108;
    public static final int dimenSmallD0 = 2131166277;
    public static final int dimenSmallD1 = 2131166607;

    public static final int dimenSmallE = 2131166109;
    public static final int dimenSmallE0 = 2131166278;
    public static final int dimenSmallE1 = 2131166609;

    public static final int dimenSmallF = 2131166110;
    public static final int dimenSmallF0 = 2131166279;
    public static final int dimenSmallF1 = 2131166611;

    public static final int dimenSmallG = 2131166113;
    public static final int dimenSmallG0 = 2131166281;
    public static final int dimenSmallG1 = 2131166612;

    public static final int dimenSmallH = 2131166116;
    public static final int dimenSmallH0 = 2131166282;
    public static final int dimenSmallH1 = 2131166613;

    public static final int dimenSmallI = 2131166117;
    public static final int dimenSmallI0 = 2131166284;
    public static final int dimenSmallI1 = 2131166614;

    public static final int dimenSmallJ = 2131166119;
    public static final int dimenSmallJ0 = 2131166285;
    public static final int dimenSmallJ1 = 2131166615;

    public static final int dimenSmallK = 2131166120;
    public static final int dimenSmallK0 = 2131166286;
    public static final int dimenSmallK1 = 2131166616;

    public static final int dimenSmallL = 2131166121;
    public static final int dimenSmallL0 = 2131166287;
    public static final int dimenSmallL1 = 2131166617;

    public static final int dimenSmallM = 2131166122;
    public static final int dimenSmallM0 = 2131166348;

    public static final int dimenSmallN = 2131166123;
    public static final int dimenSmallN0 = 2131166387;

    public static final int dimenSmallO = 2131166124;
    public static final int dimenSmallO0 = 2131166388;

    public static final int dimenSmallP = 2131166135;
    public static final int dimenSmallP0 = 2131166390;

    public static final int dimenSmallQ = 2131166136;
    public static final int dimenSmallQ0 = 2131166394;

    public static final int dimenSmallR = 2131166140;
    public static final int dimenSmallR0 = 2131166395;

    public static final int dimenSmallS = 2131166145;
    public static final int dimenSmallS0 = 2131166401;

    public static final int dimenSmallT = 2131166146;
    public static final int dimenSmallT0 = 2131166404;

    public static final int dimenSmallU = 2131166147;
    public static final int dimenSmallU0 = 2131166410;

    public static final int dimenSmallV = 2131166149;
    public static final int dimenSmallV0 = 2131166411;

    public static final int dimenSmallW = 2131166160;
    public static final int dimenSmallW0 = 2131166431;

    public static final int dimenSmallX = 2131166162;
    public static final int dimenSmallX0 = 2131166436;

    public static final int dimenSmallY = 2131166163;
    public static final int dimenSmallY0 = 2131166445;

    public static final int dimenSmallZ = 2131166171;
    public static final int dimenSmallZ0 = 2131166446;
    /**
     * Unlike the literals above, these take their values from R.dimen, so they follow whatever ids
     * the resource build assigns.
     */
    public static final int bottom_bar_height = com.transsion.scanningrecharger.R.dimen.bottom_bar_height;
    public static final int horizontal_margin1 = com.transsion.scanningrecharger.R.dimen.horizontal_margin1;
    public static final int horizontal_margin2 = com.transsion.scanningrecharger.R.dimen.horizontal_margin2;
    public static final int horizontal_margin3 = com.transsion.scanningrecharger.R.dimen.horizontal_margin3;
    public static final int pdf_item_name_width_1 = com.transsion.scanningrecharger.R.dimen.pdf_item_name_width_1;
    public static final int pdf_item_name_width_2 = com.transsion.scanningrecharger.R.dimen.pdf_item_name_width_2;
    public static final int pdf_item_name_width_3 = com.transsion.scanningrecharger.R.dimen.pdf_item_name_width_3;

    /**
     * These two Java names are camel case forms of their resource names. For example,
     * seekbarThumbHeightHios points to seekbar_thumb_height_hios.
     */
    public static final int seekbarThumbHeightHios = com.transsion.scanningrecharger.R.dimen.seekbar_thumb_height_hios;
    public static final int seekbarIconSize = com.transsion.scanningrecharger.R.dimen.seekbar_icon_size;
}
