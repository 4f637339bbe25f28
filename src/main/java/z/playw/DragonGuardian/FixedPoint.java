/*
 * Fixed-point helpers for positions: 8 fractional bits, converted by shifting.
 */
package z.playw.DragonGuardian;

public final class FixedPoint {
    public static int toFixed(int value) {
        return value << 8;
    }

    public static int toInt(int value) {
        return value >> 8;
    }
}
