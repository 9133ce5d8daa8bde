package dev.dorbeno.propulsionsimulated.content.platinum;

/**
 * What one coral generator fuel yields: FE per mB burnt.
 */
public record CoralGeneratorFuelProperties(int fePerMb) {
}
