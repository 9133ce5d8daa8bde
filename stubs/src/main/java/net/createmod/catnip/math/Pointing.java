// Stand-in for catnip's Pointing (not the real class).
package net.createmod.catnip.math;

public enum Pointing {
    UP, LEFT, DOWN, RIGHT
}
