package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

/**
 * Reports filter state for one item, together with a fragment tag.
 */
public interface OnBackMaskFilter {
    void onBackAllValueServerMask(String itemId, String filterLifeTimeRemaining, int dangerLevel, String fragmentTAG, int filterLifeTimeRemainingPercentage, int give_advice_radial_value);
}
