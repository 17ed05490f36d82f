/*
 * Static factories that pair each error code with a fixed message; the class has no instance
 * state. The overloads that take a code keep the generic code and only append the given number to
 * the message in parentheses. The login variant adds no space before the number, while the pay
 * variants add one.
 */
package com.obratix.android.uo;

/** BiliGame错误对象工厂 (100系统错误)(200支付错误)(300防沉迷/实名错误) */
public abstract class ObraTixErrorCode {

  public static ObraTixError notInit() {
    return new ObraTixError(ObraTixError.INIT_NOT, "未初始化SDK");
  }

  public static ObraTixError initFailed() {
    return new ObraTixError(ObraTixError.INIT_FAILED, "初始化失败");
  }

  public static ObraTixError loginCancelled() {
    return new ObraTixError(ObraTixError.LOGIN_CANCELLED, "取消登录");
  }

  public static ObraTixError loginFailed() {
    return new ObraTixError(ObraTixError.LOGIN_FAILED, "登录失败");
  }

  /**
   * The caller's code goes only into the text: loginFailed(7, "msg") gives code LOGIN_FAILED with
   * message "msg(7)".
   */
  public static ObraTixError loginFailed(int code, String msg) {
    return new ObraTixError(ObraTixError.LOGIN_FAILED, msg + "(" + code + ")");
  }
  public static ObraTixError loginFailed(int code) {
    return new ObraTixError(ObraTixError.LOGIN_FAILED, "登录失败(" + code + ")");
  }

  public static ObraTixError payCancelled() {
    return new ObraTixError(ObraTixError.PAY_ERROR_CANCELLED, "支付取消");
  }

  public static ObraTixError payFailed() {
    return new ObraTixError(ObraTixError.PAY_ERROR_FAILED, "购买失败");
  }

  /**
   * payFailed(7, "msg") gives code PAY_ERROR_FAILED with message "msg (7)", with a space before
   * the parenthesis.
   */
  public static ObraTixError payFailed(int code, String msg) {
    return new ObraTixError(ObraTixError.PAY_ERROR_FAILED, msg + " (" + code + ")");
  }

  public static ObraTixError payFailed(int code) {
    return new ObraTixError(ObraTixError.PAY_ERROR_FAILED, "购买失败 (" + code + ")");
  }



  public static ObraTixError antiAddictionFailed() {
    return new ObraTixError(ObraTixError.ANTIADDICTION_ERROR_FAILED, "防沉迷验证失败");
  }

  public static ObraTixError realNameRegFailed() {
    return new ObraTixError(ObraTixError.REALNAMEREG_ERROR_FAILED, "实名注册失败");
  }
}
