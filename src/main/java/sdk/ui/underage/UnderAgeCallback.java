/*
 * Gets whether the account's login is limited, as UnderAgeManager reads it from the server's
 * reply.
 */
package sdk.ui.underage;

public interface UnderAgeCallback {
    void isLoginLimit(boolean isLimit);
}
