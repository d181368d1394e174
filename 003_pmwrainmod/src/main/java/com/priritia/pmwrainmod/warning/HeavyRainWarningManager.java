/*
 * Declares an empty class in the warning package, holding no state or behavior.
 */
package com.priritia.pmwrainmod.warning;

public class HeavyRainWarningManager {
}
