// Stand-in for Ponder's PonderPalette (not the real class): the overlay colours the scenes name.
package net.createmod.ponder.api;

public enum PonderPalette {
    RED, GREEN
}
