/*
 * Mutable order record. Four constructors fill the common player, server and price fields. Every
 * other public field, many of them for one channel only, stays null, 0 or false until a caller
 * assigns it directly. Nothing here validates fields or links them to each other. Amounts in
 * total_fee and game_money are int values, while channel amounts such as channel_money are kept as
 * strings.
 */
package com.obratix.android.uo.model;

/**
 * 订单模型
 */
public class OrderModel {

    public String uid;// 当前玩游戏的账号ID
    public String username;// 当前玩游戏的昵称
    public String role;//游戏角色名称
    public String roleId;//游戏角色ID
    public String zoneId;// 当前游戏中的serverName
    public String cp_out_trade_no;// CP订单编号
    public String subject;// 道具名称
    public String extension_info;// CP扩展信息
    public String notify_url;// CP回调地址
    /**
     * Held as an int, so this field cannot carry a fractional amount.
     */
    public int total_fee;// 支付金额
    public String return_url;// 页面回调地址
    public int game_money;// 游戏币数量
    public String productName;
    public String platformId;
    /**
     * Spelled subPatformId both here and in UserParam; renaming it changes the public field name
     * that every caller uses.
     */
    public String subPatformId;

    public String ali_creator;

    public String product_id;

    // [samsung]
    public String samsung_order_params;
    public String samsung_appid;

    //[金立]
    public String jinli_order_info;
    public String jinli_submit_time;

    //[网易]
    public String netease_pay_url;
    public String netease_pay_sdk_version;

    public String uo_product_id;

    public String extral_info;

    public String channel_token;
    public String create_timeStamp;
    //[魅族支付]
    public String meizu_createTime;
    public String meizu_sign;
    //[UC支付]
    public String uc_sign;
    //[快看支付]
    public String kuaikan_sign;
    public String kuaikan_trans_data;
    public String fan_sign;

    public String anzhi_orderJsonData;
    public String bs_trade_no;
    public String meitu_pay_info;

    /**
     * Builds an order identified by uo_product_id. total_fee and game_money stay 0, and
     * cp_out_trade_no, subject and notify_url stay null, so callers of this form must set any
     * price fields themselves.
     */
    public OrderModel(String uid, String username, String role, String roleId, String zoneId, String uo_product_id) {
        super();
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.roleId = roleId;
        this.zoneId = zoneId;
        this.uo_product_id = uo_product_id;
    }

    /**
     * Form with a price but no product ID: out_trade_no is stored in cp_out_trade_no, while
     * roleId, product_id and productName stay null.
     */
    public OrderModel(String uid, String username, String role, String zoneId, int total_fee, int game_money,
                      String out_trade_no, String subject, String extension_info) {
        super();
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Same as the previous form with a productid placed before the amounts and stored in
     * product_id; roleId and productName still stay null.
     */
    public OrderModel(String uid, String username, String role, String zoneId, String productid, int total_fee, int game_money,
                      String out_trade_no, String subject, String extension_info) {
        super();
        this.product_id = productid;
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    /**
     * Takes productName where the previous form took a product ID. productName and subject are
     * adjacent String parameters, so swapping them compiles without error and silently exchanges
     * the two fields.
     */
    public OrderModel(String uid, String username, String role, String zoneId, int total_fee, int game_money,
                      String out_trade_no, String productName, String subject, String extension_info) {
        super();
        this.uid = uid;
        this.username = username;
        this.role = role;
        this.zoneId = zoneId;
        this.total_fee = total_fee;
        this.game_money = game_money;
        this.cp_out_trade_no = out_trade_no;
        this.productName = productName;
        this.subject = subject;
        this.extension_info = extension_info;
    }

    // 以下的支付数据为第三方渠道SDK支付所携带的数据
    public String channel_cp_id;
    public String channel_product_id;
    public String channel_sign;
    /**
     * Unlike total_fee, the channel's amount is kept as text, with no conversion between the two.
     */
    public String channel_money;
    /**
     * false until a caller assigns it.
     */
    public boolean tencent_success;

    /// --------------------------------------------------------------------------------------------------------
    // ------------------------------------------第三方渠道SDK需要的商品参数------------------------------------------
    // --------------------------------------------------------------------------------------------------------

    // [vivo]
    public String vivo_accesskey;
    public String vivo_trans_no;

    public String direct_mode;

}
