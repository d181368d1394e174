/*
 * An empty class with no members, which ModEvents registers on the Forge event bus.
 */
package com.priritia.pmwrainmod.event;

public class DayChangeHandler {
}
