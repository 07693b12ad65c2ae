package com.chinaums.pppay.model;

/** An application id the POS may select, with its key (KeyId, KeyValue in hex) or public key. */
public class AidInfo {
    public String AID, KeyId, KeyValue, PublicKeyId, PublicKeyValue = "", isDefault;

    public AidInfo(String AID, String KeyId, String KeyValue, String PublicKeyId, String isDefault) {
        this.AID = AID;
        this.KeyId = KeyId;
        this.KeyValue = KeyValue;
        this.PublicKeyId = PublicKeyId;
        this.isDefault = isDefault;
    }
}
