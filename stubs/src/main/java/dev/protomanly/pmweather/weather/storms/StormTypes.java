// Stand-in (the weather mod (dev.protomanly.pmweather)): not the real API; only the members this mod calls, with the real signatures.
package dev.protomanly.pmweather.weather.storms;

public class StormTypes {
    public static final StormType CYCLONE = new StormType("cyclone", p -> new Cyclone(p.level(), p.position()));
    public static final StormType SQUALL = new StormType("squall", p -> new Squall(p.level(), p.position()));
}
