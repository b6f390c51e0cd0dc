package com.selrilio.itcentar.mobiledevelopment.cambridgemasknew.Listener;

/**
 * Reports the server's answer for the mask: used and estimated rate, estimated and worn hours, and
 * the average AQI, US and CN.
 */
public interface OnBackMaskFilter {
    void onBackAllValueServerMask(String usedRate, String estimateRate, int estimateHours, String wornHours, int avgAqiUs, int avgAqiCn);
}
