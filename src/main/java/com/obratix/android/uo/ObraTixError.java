/*
 * Error value passed to SDK callbacks, made of a numeric code and a message. The codes are
 * negative and grouped by hundreds: -1xx for init and login, -2xx for payment, -3xx for
 * anti-addiction and real-name checks, -4xx for license.
 */
package com.obratix.android.uo;

import android.text.TextUtils;

/** SDK错误类 */
public class ObraTixError {
  public static final int INIT_FAILED = -101; // 初始化失败
  public static final int INIT_NOT = -102; // 未初始化SDK
  public static final int LOGIN_CANCELLED = -103; // 登录取消
  public static final int LOGIN_FAILED = -104; // 登录失败
  public static final int LOGIN_CLOSED = -105; // 登录关闭

  public static final int PAY_ERROR_ORDER_FAILED = -201; // 订单创建失败
  public static final int PAY_ERROR_CANCELLED = -202; // 取消支付
  public static final int PAY_ERROR_FAILED = -203; // 支付失败

  public static final int ANTIADDICTION_ERROR_FAILED = -301; // 防沉迷验证失败
  public static final int REALNAMEREG_ERROR_FAILED = -302; // 实名注册失败

  public static final int LICENSE_FAILED = -401; // 版号获取失败

  private int errorCode;
  private String errorMessage;

  /**
   * Leaves the code at 0 and the message null until the setters are used.
   */
  public ObraTixError() {}

  public ObraTixError(int errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  /**
   * Never returns null: a null or empty message is replaced by "" and that value is stored.
   */
  public String getErrorMessage() {
    if (TextUtils.isEmpty(errorMessage)) {
      errorMessage = "";
    }

    return errorMessage;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }
}
