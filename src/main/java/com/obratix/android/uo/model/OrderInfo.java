/*
 * Plain holder for one order's amounts, trade number, callback URL, signature and product text,
 * with no logic.
 */
package com.obratix.android.uo.model;

/**
 * 订单模型
 */
public class OrderInfo {

  public int moneyAmount;
  public int productCount;
  public String tradeNo;
  public String notify_url;
  public String extInfo;
  public String order_sign;
  public String subject;

  public String productName;
}
