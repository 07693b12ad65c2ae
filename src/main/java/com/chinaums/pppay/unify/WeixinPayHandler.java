/*
 * Turns a WeChat mini-program response into unified result codes and messages and passes them to
 * the UnifyPayListener set by setListener. onResponse uses the errCode and errStr that the mini
 * program puts in extMsg when it can read them. Otherwise it maps WeChat's own error code through
 * getUnifyErrCode and getUnifyErrMessage. The serialized response is attached to every result
 * info.
 */
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinPayHandler implements WXPayResultListener {

    private UnifyPayListener mListener;

    private Context mContext;

    public WeixinPayHandler(Context context) {
        this.mContext = context;
    }


    /**
     * ERR_OK gives "0000", a user cancel gives "1000" and a send failure gives "1002"; every other
     * value, known or not, gives "9999".
     */
    private String getUnifyErrCode(int errCode) {

        String code;

        switch (errCode) {

            case BaseResp.ErrCode.ERR_OK:
                code = "0000";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = "1000";
                break;
            case BaseResp.ErrCode.ERR_COMM:
                code = "9999";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                code = "9999";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                code = "9999";
                break;
            case BaseResp.ErrCode.ERR_BAN:
                code = "9999";
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                code = "1002";
                break;
            default:
                code = "9999";
        }
        return code;
    }


    @Override
    public void onResponse(Context context, BaseResp baseResp) {

        String respStr = UnifyUtils.toJson(baseResp, BaseResp.class);

        // The cast expects a mini-program launch response; any other BaseResp subclass throws
        // ClassCastException.
        String extMsg = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;

        JSONObject jsonObject = null;

        String errCode = null;
        String errMsg = null;

        // extMsg is JSON with "errCode" and "errStr". Without extMsg (the payer cancelled, WeChat
        // failed), or when it cannot be read, WeChat's own code is reported.
        if (extMsg == null) {
            errCode = getUnifyErrCode(baseResp.errCode);
            errMsg = UnifyPayPlugin.getUnifyErrMessage(errCode);
        } else try {
            jsonObject = new JSONObject(extMsg);
            // Codes from extMsg are passed on without mapping, so they need not be codes that
            // getUnifyErrMessage knows.
            errCode = jsonObject.getString("errCode");
            errMsg = jsonObject.getString("errStr");
        } catch (JSONException e) {
            e.printStackTrace();
            errCode = getUnifyErrCode(baseResp.errCode);
            errMsg = UnifyPayPlugin.getUnifyErrMessage(errCode);
        }

        if (mListener != null) {
            // When no listener is set, the response is dropped.
            mListener.onResult(errCode, UnifyUtils.createResultInfo(errMsg, null, respStr));
        }


    }

    public void setListener(UnifyPayListener listener) {
        this.mListener = listener;
    }

}
