package com.tapsdk.antiaddiction.config;

/** Stand-in for TapTap anti-addiction settings (an outside SDK). */
public class AntiAddictionFunctionConfig {
    public boolean paymentLimit;
    public boolean onLineTimeLimit;

    public static class Builder {
        private final AntiAddictionFunctionConfig config = new AntiAddictionFunctionConfig();

        public Builder enablePaymentLimit(boolean enable) {
            config.paymentLimit = enable;
            return this;
        }

        public Builder enableOnLineTimeLimit(boolean enable) {
            config.onLineTimeLimit = enable;
            return this;
        }

        public AntiAddictionFunctionConfig build() {
            return config;
        }
    }
}
