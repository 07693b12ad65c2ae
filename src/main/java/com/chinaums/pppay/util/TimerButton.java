package com.chinaums.pppay.util;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.chinaums.pppay.R;

/** The "send the code again" button: disabled while it counts down. */
public class TimerButton extends Button {
    private CountDownTimer timer;

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** seconds > 0 starts the countdown; -1 stops it and lets the code be asked again. */
    public void resetTime(Activity activity, int seconds, EditText input, Object unused) {
        if (timer != null) timer.cancel();
        if (seconds <= 0) {
            setEnabled(true);
            setText(R.string.ppplugin_get_prompt);
            return;
        }
        setEnabled(false);
        if (input != null) input.requestFocus();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long left) {
                setText(left / 1000 + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(R.string.ppplugin_get_prompt);
            }
        }.start();
    }
}
