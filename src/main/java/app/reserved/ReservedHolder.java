/*
 * Holds reserve(int) and twenty-four empty nested static classes, ReservedA through ReservedX.
 * reserve does nothing with its argument, and none of the nested classes declare fields or
 * methods, so using any of them has no effect beyond creating an object.
 */
package app.reserved;

public final class ReservedHolder {
    /**
     * Any length, including zero or a negative value, is accepted and ignored.
     */
    public static void reserve(int length) {
    }

    public static class ReservedA {
    }

    public static class ReservedB {
    }

    public static class ReservedC {
    }

    public static class ReservedD {
    }

    public static class ReservedE {
    }

    public static class ReservedF {
    }

    public static class ReservedG {
    }

    public static class ReservedH {
    }

    public static class ReservedI {
    }

    public static class ReservedJ {
    }

    public static class ReservedK {
    }

    public static class ReservedL {
    }

    public static class ReservedM {
    }

    public static class ReservedN {
    }

    public static class ReservedO {
    }

    public static class ReservedP {
    }

    public static class ReservedQ {
    }

    public static class ReservedR {
    }

    public static class ReservedS {
    }

    public static class ReservedT {
    }

    public static class ReservedU {
    }

    public static class ReservedV {
    }

    public static class ReservedW {
    }

    public static class ReservedX {
    }
}
