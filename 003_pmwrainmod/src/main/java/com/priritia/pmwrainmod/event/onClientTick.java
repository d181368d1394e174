/*
 * An empty class with no fields or methods.
 */
package com.priritia.pmwrainmod.event;

public class onClientTick {
}
