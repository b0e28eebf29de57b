/*
 * Starts payments and queries payment and platform state by POST. The three upload methods share
 * one body layout and differ only in the do action. alipayUpload and UpmpUpload parse the reply
 * only when it begins with '{' and otherwise return null, while wechatUpload parses every reply
 * and fills the bean field by field with org.json. getPayResult reads the body as a bare integer.
 * The two platform-flag methods sign appid, seconds and platform instead of KEY, getThirdOrderId
 * signs its own field string with appKey, and these three return the raw body without a status
 * check.
 */
package com.fenneren.sdk.net.service;

import android.net.Uri;
import android.util.Log;

import com.fenneren.sdk.net.HttpCallResult;
import com.fenneren.sdk.net.model.RechargeWebJavaBean;
import com.fenneren.sdk.net.utilss.MD5;
import com.fenneren.sdk.net.utilss.json.JsonUtility;
import com.fenneren.sdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

public class PayService extends BaseService {

    /**
     * Shared instance, created on the first getInstance call and returned unchanged on later
     * calls.
     */
    private static PayService mInstance;
    public static PayService getInstance() {
        if (mInstance == null) {
            mInstance = new PayService();
        }
        return mInstance;
    }

    /**
     * Only ext is percent-encoded; payMoney, username and the ids are appended raw, and the time
     * field comes last rather than second.
     */
    public RechargeWebJavaBean alipayUpload(String appId, String appKey,String serverId,String payMoney, String username,String agentid,
                                     String corpsId, String ext,String placeid) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appId) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&do=sdk_heepay_alipay")
                .append("&appid=").append(appId)
                .append("&serverid=").append(serverId)
                .append("&os=").append("android")
                .append("&paymoney=").append(payMoney)
                .append("&username=").append(username)
                .append("&agentid=").append(agentid)
                .append("&corpsid=").append(corpsId)
                .append("&ext=").append(Uri.encode(ext))
                .append("&placeid=").append(placeid)
                .append("&time=").append(timestamp);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_PAY_URL, "utf8", sb.toString(),
                HttpMethod.POST);

        Log.i("915","BASE_PAY_URL : " + BASE_PAY_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);

        // Stays null when the body is null or does not start with '{', e.g. an empty reply, so
        // callers must handle a null return. Because transformsException runs only inside the
        // branch, a non-200 reply with a non-JSON body returns null instead of throwing.
        RechargeWebJavaBean rechargeBean = null;

        if (objResult.result!=null&&objResult.result.startsWith("{")) {
            transformsException(objResult);
            rechargeBean = JsonUtility
                    .createStrongObjectFromJSON(
                            ReflectionUtils
                                    .discoverType(RechargeWebJavaBean.class),
                            objResult.result);

        }
        return rechargeBean;
    }

    /**
     * Same body layout and null handling as alipayUpload, differing only in the do action.
     */
    public RechargeWebJavaBean UpmpUpload(String appId,String appKey, String serverId, String payMoney, String userName,String agentId,
                                        String corpsId, String ext, String placeId) throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appId) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&do=heepay_upmp")
                .append("&appid=").append(appId)
                .append("&serverid=").append(serverId)
                .append("&os=").append("android")
                .append("&paymoney=").append(payMoney)
                .append("&username=").append(userName)
                .append("&agentid=").append(agentId)
                .append("&corpsid=").append(corpsId)
                .append("&ext=").append(Uri.encode(ext))
                .append("&placeid=").append(placeId)
                .append("&time=").append(timestamp);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_PAY_URL, "utf8", sb.toString(),
                HttpMethod.POST);

        Log.i("915","BASE_PAY_URL : " + BASE_PAY_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);

        RechargeWebJavaBean rechargeBean = null;

        if (objResult.result!=null&&objResult.result.startsWith("{")) {
            transformsException(objResult);
            rechargeBean = JsonUtility
                    .createStrongObjectFromJSON(
                            ReflectionUtils
                                    .discoverType(RechargeWebJavaBean.class),
                            objResult.result);

        }
        return rechargeBean;
    }

    /**
     * Posts to the passport endpoint rather than the pay endpoint, with only the order id besides
     * sign and time.
     */
    public int getPayResult(String orderId) throws Exception {

        long timestamp=System.currentTimeMillis();
        // The unformatted key (with its placeholder) is signed here
        String signStr= MD5.getMD5String(KEY + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&time=").append(timestamp)
                .append("&do=getorderresult")
                .append("&orderid=").append(orderId);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_URL, "utf8", sb.toString(),
                HttpMethod.POST);
        Log.i("915","BASE_URL : " + BASE_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);
        transformsException(objResult);
        // The body must be a bare integer; any other text, including surrounding whitespace, makes
        // parseInt throw NumberFormatException.
        return Integer.parseInt(objResult.result);
    }

    public RechargeWebJavaBean wechatUpload(String appId,String appKey,String serverId,String payMoney, String username,String agentid,
                                         String corpsId, String ext,String placeid)  throws Exception {

        long timestamp=System.currentTimeMillis();
        String signStr= MD5.getMD5String(String.format(KEY, appId) + timestamp);

        StringBuilder sb = new StringBuilder();
        sb.append("sign=").append(signStr)
                .append("&do=wap_xw")
                .append("&appid=").append(appId)
                .append("&serverid=").append(serverId)
                .append("&os=").append("android")
                .append("&paymoney=").append(payMoney)
                .append("&username=").append(username)
                .append("&agentid=").append(agentid)
                .append("&corpsid=").append(corpsId)
                .append("&ext=").append(Uri.encode(ext))
                .append("&placeid=").append(placeid)
                .append("&time=").append(timestamp);

        HttpCallResult objResult = this.callHttpRequestAndResponse(
                BASE_PAY_URL, "utf8", sb.toString(),
                HttpMethod.POST);

        Log.i("915","BASE_PAY_URL : " + BASE_PAY_URL);
        Log.i("915","parameter : " + sb.toString());
        Log.i("915","result.result : " + objResult.result);

        // Unlike the other uploads, a non-200 reply throws here without any body check, and a body
        // that is not a JSON object makes the JSONObject constructor throw JSONException.
        transformsException(objResult);
        RechargeWebJavaBean bean =new RechargeWebJavaBean();
        JSONObject jsonObject = new JSONObject(objResult.result);
        // optInt yields 0 when ret is absent, and each string field is null when its key is
        // absent, e.g. {"ret":1} gives ret 1 with null msg, orderid and pay_url.
        bean.setRet(jsonObject.optInt("ret"));
        bean.setMsg(jsonObject.optString(   "msg",null));
        bean.setOrderid(jsonObject.optString(   "orderid",null));
        bean.setPay_url(jsonObject.optString(   "pay_url",null));
        return  bean;
    }

    /**
     *
     * @param appid
     * @param platform
     * @param agent_id
     * @return
     */
    public String getLoginPlatformFlag (String appid,String platform,String agent_id,String site_id) {
        // Time here is in seconds, not milliseconds. The sign is MD5 of appid, that value and
        // platform joined without separators, e.g. appid 12, time 1000 and platform p hash
        // "121000p".
        long timestamp=System.currentTimeMillis()/1000;
        String sign = MD5.getMD5String(appid+timestamp+platform);
        // All values are concatenated without encoding, so agent_id or site_id containing & would
        // split the body.
        String parameter = "sign="+sign+"&do=login&appid="+appid+"&platform="+platform+"&time="+timestamp+
                "&agent_id="+agent_id+"&site_id="+site_id;
        Log.i("915","parameter : " + parameter);
        Log.i("915","BASE_PLATFORMSTATE : " + BASE_PLATFORMSTATE);

        HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_PLATFORMSTATE,
                "utf8", parameter, HttpMethod.POST);
        Log.i("915","BASE_PLATFORMSTATE : " + BASE_PLATFORMSTATE);
        Log.i("915","parameter : " + parameter);
        Log.i("915","result.result : " + httpCallResult.result);
        // No transformsException call, so a non-200 status is not turned into an exception and the
        // caller receives the raw body.
        return httpCallResult.result;

    }

    /**
     *
     * @param appid
     * @param platform
     * @param site_id
     * @return
     */
    public String getChargePlatformFlag (String appid,String platform,String uname,String agent_id,String site_id) {
        long timestamp=System.currentTimeMillis()/1000;
        // Signed the same way as getLoginPlatformFlag; uname is sent but not covered by the sign.
        String sign = MD5.getMD5String(appid+timestamp+platform);
        String parameter = "sign="+sign+"&do=pay&appid="+appid+"&platform="+platform+"&time="+timestamp+"&uname="+uname+"&agent_id="+agent_id
                +"&site_id="+site_id;

        HttpCallResult httpCallResult = callHttpRequestAndResponse(BASE_PLATFORMSTATE,
                "utf8", parameter, HttpMethod.POST);
        Log.i("915","BASE_PLATFORMSTATE : " + BASE_PLATFORMSTATE);
        Log.i("915","parameter : " + parameter);
        Log.i("915","result.result : " + httpCallResult.result);
        return httpCallResult.result;

    }

    /**
     * 获取第三方订单
     *
     * @param appID
     * @param channelID
     * @param extension
     * @return
     */
    public String getThirdOrderId (String appID,String appKey,String channelID,String extension) {
        Log.i("tfz","---getThirdOrderId--- : ");

        // The sign is MD5 of the labelled fields in fixed order followed by appKey, e.g. appID=5,
        // channelID=7, extension=x and key k hash "appID=5channelID=7extension=xk". Extension is
        // signed raw but sent percent-encoded.
        String sign = MD5.getMD5String("appID="+appID+"channelID="+channelID+"extension="+extension+appKey);
        String parameter = "sign="+sign+"&appID="+appID+"&channelID="+channelID+"&extension="+Uri.encode(extension);
        Log.i("tfz","parameter : " + parameter);
        HttpCallResult httpCallResult = callHttpRequestAndResponse(GETORDER_URL,
                "utf8", parameter, HttpMethod.POST);
        Log.i("tfz","HttpCallResult : " + httpCallResult.state + "  " +httpCallResult.result);
        Log.i("tfz","result.result : " + httpCallResult.result);
        // The raw body comes back without a status check; only the log shows the HTTP state.
        return httpCallResult.result;
    }



}
