package com.zenrotor.huounion.sdk.pay;

/** A native pay in progress inside a web page: it follows the page's activity. */
public interface IHuoPay {
    void onActivityResult(int requestCode, int resultCode, android.content.Intent data);

    void onDestroy();

    void onResume();
}
