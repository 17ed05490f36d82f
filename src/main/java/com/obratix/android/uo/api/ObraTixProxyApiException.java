/*
 * Checked exception that carries a numeric result code along with its message. The constants name
 * the codes that may be stored in mCode.
 */
package com.obratix.android.uo.api;

public class ObraTixProxyApiException extends Exception {

    // 成功
    public static final int S_OK = 0;
    // 普通错误
    public static final int E_FAIL = 1;
    // 无网络
    public static final int CODE_NO_NETWORK = -1;
    // 客户端错误
    public static final int CODE_CLIENT_ERROR = -400;
    // 服务端错误
    public static final int CODE_SERVER_ERROR = -500;
    // 服务端返回格式错误
    public static final int CODE_SERVER_RESP_DATA_ERROR = -6000001;
    /**
     * 该账号已被注销
     */
    public static final int CODE_ACCOUNT_HAS_CLOSE  = 500100;
    /**
     * 存在未处理的注销申请
     */
    public static final int CODE_ACCOUNT_CLOSING  = 500101;
    /**
     * 账号注销已撤销
     */
    public static final int CODE_ACCOUNT_CLOSE_CANCEL  = 500109;


    /**
     * Fixed so that serialized instances stay compatible with one another.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Defaults to E_FAIL, which the String and Throwable constructors leave unchanged.
     */
    public int mCode = E_FAIL;

    public ObraTixProxyApiException(int code) {
        super();
        mCode = code;
    }

    public ObraTixProxyApiException(int code, String message) {
        super(message);
        mCode = code;
    }

    public ObraTixProxyApiException(String detailMessage) {
        super(detailMessage);
    }

    public ObraTixProxyApiException(Throwable throwable) {
        super(throwable);
    }

    public static String getErrorMessage(int errorCode) {
        return "未知错误";
    }

}
