/*
 * Lets RegisterPresenter pass a request's result code and message back to the dialog.
 */
package sdk.ui.register;

import com.dornebex.base.BaseView;

public interface RegisterView extends BaseView {
    void receiveRegister(int code, String result);
}
