package com.NXBAdvertise;

/**
 * Stand-in for the attribution SDK's payment report (an outside SDK that cannot be had here).
 */
public class AdvertisePaymentInfo {
    public int amount;
    public String contentId;
    public String name;
    public boolean success;

    @Override
    public String toString() {
        return "{amount=" + amount + ", contentId=" + contentId + ", name=" + name + ", success=" + success + "}";
    }
}
