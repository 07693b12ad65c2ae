package com.chinaums.pppay.model;

import java.io.Serializable;

/** Feature switches from the server: "1" in unSuportOffline = no offline pay; "0" hides a feature. */
public class SettingsControlInfo implements Serializable {
    public String unSuportOffline, settingBtn, bindCard, unBindCard;
}
