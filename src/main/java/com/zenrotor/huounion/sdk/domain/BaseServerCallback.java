/*
 * Adapts Retrofit callbacks for calls that return a Result envelope into one success hook and one
 * error hook. onResponse sends code 200 to the abstract onSuccess, code 1002 to a forced logout,
 * and any other code to onError. Transport failures and non-2xx replies are turned by submitError
 * into a synthetic Result with code -1, so onError sees one shape for every failure. The
 * showErrorMsg flag, set once by the constructor, only controls whether the default onError shows
 * a toast.
 */
package com.zenrotor.huounion.sdk.domain;

import com.zenrotor.huounion.sdk.app.ToastUtils;
import com.zenrotor.huounion.sdk.domain.pojo.Result;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.zenrotor.huounion.sdk.user.HuoUnionUserFetcher;

public abstract class BaseServerCallback<T> implements Callback<Result<T>> {

    // 是否显示错误信息提示
    private boolean showErrorMsg = true;

    // 提交错误信息
    private void submitError(String msg) {
        Result<T> errorResult = new Result<>();
        errorResult.code = -1;
        errorResult.msg = msg;
        onError(errorResult, errorResult.msg);
    }

    public void onError(Result<T> result, String msg) {
        if (showErrorMsg) {
            ToastUtils.show(msg);
        }
    }

    @Override
    public void onFailure(Call<Result<T>> call, Throwable t) {
        t.printStackTrace();
        if (t instanceof NoNetworkException) {
            submitError("网络不给力哦，请检查网络设置");
        } else {
            submitError("服务器忙，请稍后重试");
        }
    }

    @Override
    public void onResponse(Call<Result<T>> call, Response<Result<T>> response) {
        if (response.isSuccessful()) {
            Result<T> result = response.body();
            if (result.code == 200) {
                onSuccess(result.data, result.msg);
            } else if (result.code == 1002) { //登录失效
                // Shown regardless of showErrorMsg, and onError is not called, so subclasses never
                // see code 1002.
                ToastUtils.show(result.msg);
                HuoUnionUserFetcher.onLogoutFinished(-1);
            } else {
                onError(result, result.msg);
            }
        } else {
            submitError("格式解析出错，请稍后重试");
        }
    }

    public abstract void onSuccess(T data, String msg);

    public BaseServerCallback() {
    }

    public BaseServerCallback(boolean showErrorMsg) {
        this.showErrorMsg = showErrorMsg;
    }
}
