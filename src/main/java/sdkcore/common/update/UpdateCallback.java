package sdkcore.common.update;

/**
 * Gets true only when the package matched its MD5 and its install was requested.
 */
public interface UpdateCallback {
    void callback(boolean result);
}
