/* Stand-in for the closed secure-keypad SDK: the events a keypad sends while keys are typed. */
package com.chinaums.securitykeypad;

public interface KeypadListner {
    void onClick(int length);

    void onDelete(int length);

    void onFinish();

    void onCancle();
}
