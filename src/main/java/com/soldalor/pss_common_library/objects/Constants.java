/*
 * Provides two parallel sets of static layout values for chameleon frames, one prefixed NEXUS5 and
 * one GENERIC, each with the same nine fields: size, width percent, left and down adjustments, and
 * three rotations plus a D value. None of the fields is final, so any code can reassign them at
 * runtime.
 */
package com.soldalor.pss_common_library.objects;

public class Constants {

    public static int NEXUS5_CHAMELEON_WIDTH = 1235;
    public static int NEXUS5_CHAMELEON_HEIGHT = 2450;
    public static double NEXUS5_CHAMELEON_WIDTH_PERCENT = 0.504;
    public static double NEXUS5_CHAMELEON_LEFT_ADJUST = 48;
    public static double NEXUS5_CHAMELEON_DOWN_ADJUST = 46;
    public static int NEXUS5_CHAMELEON_ROT_X = 31;
    public static int NEXUS5_CHAMELEON_ROT_Y = -32;
    public static int NEXUS5_CHAMELEON_ROT_Z = -18;
    public static int NEXUS5_CHAMELEON_ROT_D = 120;

    /**
     * The GENERIC set mirrors the fields above one for one, so code choosing between the two sets
     * can swap the prefix without changing which values it reads.
     */
    public static int GENERIC_CHAMELEON_WIDTH = 941;
    public static int GENERIC_CHAMELEON_HEIGHT = 1920;
    public static double GENERIC_CHAMELEON_WIDTH_PERCENT = 0.4901;
    public static double GENERIC_CHAMELEON_LEFT_ADJUST = 50;
    public static double GENERIC_CHAMELEON_DOWN_ADJUST = 36.5;
    public static int GENERIC_CHAMELEON_ROT_X = 52;
    public static int GENERIC_CHAMELEON_ROT_Y = -7;
    public static int GENERIC_CHAMELEON_ROT_Z = -41;
    public static int GENERIC_CHAMELEON_ROT_D = 144;
}
