/*
 * Turns mouse-wheel scrolling over a RainGaugeScreen into single-step rain radar scrolls while tab
 * mode is 6; other screens and tabs are left untouched.
 */
package com.priritia.pmwrainmod.client;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class ScrollHandler {

    @SubscribeEvent
    public static void onMouseScroll(ScreenEvent.MouseScrolled.Pre event) {
        if (!(event.getScreen() instanceof RainGaugeScreen screen)) return;

        if (screen.getTabMode() == 6) { // 6 = 강수 탭 인덱스
            double delta = event.getScrollDeltaY();
            // Negated sign gives one step per event: wheel up with delta 2.5 yields scroll(-1),
            // wheel down yields scroll(1), and zero delta yields scroll(0).
            screen.getRainRadar().scroll((int) -Math.signum(delta));
            event.setCanceled(true); // 다른 이벤트로 안번지게 막음
        }
    }
}
