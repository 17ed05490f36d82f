/*
 * Extends User with per-channel login and authorization fields, all public and unset by default.
 * Both constructors fill only the four inherited fields userID, channelUID, channelToken and
 * channelUName. The copy form reads those four from another User, so none of that user's other
 * fields, such as pf, extra or sessionid, carry over.
 */
package com.obratix.android.uo.model;

/**
 * 为各个渠道初始化、登录、支付授权时需要使用到的账户数据
 */
public class UserParam extends User {
	
	//[华为]华为登录渠道的时间戳
	public String huawei_timestamp;
	
	//[酷狗]登录返回的时间戳
	public String kugou_timestamp;
	
	//[欧万]欧万渠道登录返回的时间戳
	public String ouwan_timestamp;
	
	//[今日头条]用户登录的OPENID标示
	public String toutiao_open_id;
	
	//[努比亚]游戏的GAMEID标示
	public String nubia_game_id;
	
	//[欧珀]欧珀登录返回的用户登录标示
	public String oppo_ssoid;
	
	//quickSDK游戏第三方标识
	public String quickSDK_channel_id;
	
	//[今日头条]
	public String jrtt_user_type;
	
	public String level;

   //[三星]
	public String samsungSignValue;
	
	//渠道用户登录的标识
	public String hf_sid;
	
	//渠道用户登录的渠道标示
	public String hf_channel;
	
	//渠道用户登录的版本
	public String hf_sdk_version;
	
	public String lyg_agentgame;
	
	public String lyg_url;
	
	 /**
	  * Separate from the same-named fields in OrderModel; nothing here copies values between them.
	  */
	 public String platformId;
	 
	 public String subPatformId;

	 //[PP助手]
	 public String pps_timestamp;
	 public String pps_sign;
	 
	 public String machine_id;
	 //[快看游戏]
	 public String kuaikan_deviceLogin;// 设备类型
	 
	 //[IP上报]
	 public String ip;
	 
	 public String auth_info;
	 public String auth_info_type;
	 
	 public KaopuInfo kaopu_info;
	 /**
	  * Reads the four fields of user before anything else, so a null user throws
	  * NullPointerException.
	  */
	 public UserParam(User user){
		  super(user.userID,user.channelUID,user.channelToken,user.channelUName);
	 }
	 public UserParam(String userID, String channelUID, String channelToken, String channelUName) {
		super(userID, channelUID, channelToken, channelUName);
	}
	/**
	 * Field holder for a single channel's login data. kaopu_info stays null until a caller assigns
	 * an instance.
	 */
	public static class KaopuInfo{
		 public String appid;	  //游戏id
		 public String uname;	//用户id
		 public String tag; //是否从登录页面进入
		 public String tagid;
		 public String r;  //渠道id
		 public String imei;  //手机id
		 public String channelKey; //渠道附加码
		 public String token;  //登录token
		 public String devicetype; //终端类型
		 public String sign; //校验参数
		 public String openid;
		 public String url;
		 
	 }
}
