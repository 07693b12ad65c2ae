package third.sdk;

import com.third.base.BaseSDK;

/**
 * The third-party SDK that SDKEntry hands calls to when the init reply selects the third-party mode.
 */
public class ThirdSDK extends BaseSDK {
    private static ThirdSDK instance;

    public static synchronized ThirdSDK getInstance() {
        if (instance == null) {
            instance = new ThirdSDK();
        }
        return instance;
    }
}
