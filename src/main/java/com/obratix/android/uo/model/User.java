/*
 * Account data for the platform and a channel, with static helpers that store four of its fields
 * in the private SharedPreferences file "user" and read them back. save writes userID, channelUID,
 * channelToken and channelUName. load rebuilds a User from those keys, and clear empties the file.
 * Every other field lives only in memory, so it comes back unset after load.
 */
package com.obratix.android.uo.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户模型
 */
public class User {
    public String channelID;
    /**
     * 平台的用户ID
     */
    public String userID;// 平台的用户ID
    /**
     * 渠道用户名
     */
    public String channelUName;// 渠道用户名

    public String channelToken;// 渠道的Token
    /**
     * 渠道用户ID
     */
    public String channelUID;// 渠道用户ID

    // [酷派]
    public String coolpadExpiresIn;
    public String coolpadOpenId;
    public String coolpadRefrestoken;

    // [应用宝]
    public String pf;
    public String pfkey;
    public String tencentLoginType;

    public String sessionid;
    public String creator;

    public String hf_verified_uid;

    public int auth_stats;
    public int age;

    /**
     * 扩展字段
     */
    public String extra;

    public String channelPayToken;

    /**
     * 账号注销：申请、完成与服务器时间（秒级时间戳）
     */
    public long apply_time;
    public long close_time;
    public long server_time;

    public String user_token;

    /**
     * 游戏角色列表（JSON数组原文）
     */
    public String gameRoleJSONString;

    /**
     * The parameters are ordered userID, channelUID, channelToken, channelUName, which differs
     * from the order of the assignments below; callers must follow the signature.
     */
    public User(String userID, String channelUID, String channelToken,
                String channelUName) {
        super();
        this.userID = userID;
        this.channelToken = channelToken;
        this.channelUID = channelUID;
        this.channelUName = channelUName;
    }

    public User() {
        super();
    }

    /**
     * commit writes synchronously and returns whether the write reached storage. Passing a null
     * value to putString removes that key, so saving a user with a null channelToken leaves no
     * token stored.
     */
    public static boolean save(Context context, User user) {

        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);

        return sp.edit().putString("userID", user.userID)
                .putString("channelUID", user.channelUID)
                .putString("channelToken", user.channelToken)
                .putString("channelUName", user.channelUName).commit();
    }

    public static boolean clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Removes every key in the file, not only the four that save writes.
        return sp.edit().clear().commit();
    }

    public static User load(Context context) {
        User user = null;
        SharedPreferences sp = context.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        // Both keys must be present. After save with a null channelToken, the key is missing and
        // load returns null. A missing channelUID or channelUName only leaves that field null.
        if (sp.contains("userID") && sp.contains("channelToken")) {
            String userID = sp.getString("userID", null);
            String channel_uid = sp.getString("channelUID", null);
            String channelToken = sp.getString("channelToken", null);
            String userName = sp.getString("channelUName", null);

            user = new User(userID, channel_uid, channelToken, userName);
        }

        return user;
    }
}
