/*
 * Forwards a warning message to the on-screen ticker, restarting its timer, and records it in a
 * public static field.
 */
package com.priritia.pmwrainmod.warning;

import com.priritia.pmwrainmod.text.WarningTicker;

public class WarningManager {

    public static String currentWarning = "";

    public static void sendWarning(Object level, String message) {
        WarningTicker.setWarning(message);
        currentWarning = message;
    }

}
