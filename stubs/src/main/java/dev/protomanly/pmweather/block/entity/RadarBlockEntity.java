// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.block.entity;

/** Only its type is used: every call passes null. */
public class RadarBlockEntity {
}
