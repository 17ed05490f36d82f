/*
 * Holds privacy-policy and user-agreement settings: a URL, a version, several integer switch flags
 * and a code. It has plain getters and setters, and Parcelable support so it can be passed in
 * Intents or Bundles. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, the URL string first and then eight ints, so the two must always be changed
 * together.
 */
package com.obratix.android.uo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 隐私与用户协议
 */
public class ProtocolModel implements Parcelable {

    private String privacyUrl; //隐私政策地址
    private int protocolVersion; // 隐私政策版本号
    /**
     * The switch fields are plain ints rather than booleans; an unset switch is 0.
     */
    private int privacySwitch; //隐私政策
    private int userAgreementSwitch; //用户协议
    private int privacyPopSwitch; //隐私政策弹窗
    private int userPopSwitch; //用户协议弹窗
    private int reminderPopSwitch; //二次协议弹窗
    private int uoPushSetting; //数据共享开关
    private int code;

    /**
     * Leaves privacyUrl null and every int 0, to be filled in through the setters.
     */
    public ProtocolModel() {
    }

    /**
     * Reads must mirror writeToParcel field for field. If one new int were written after
     * privacyUrl on the write side only, protocolVersion would read that new value, every later
     * field would shift by one, and code would end up holding uoPushSetting's value.
     */
    protected ProtocolModel(Parcel in) {
        privacyUrl = in.readString();
        protocolVersion = in.readInt();
        privacySwitch = in.readInt();
        userAgreementSwitch = in.readInt();
        privacyPopSwitch = in.readInt();
        userPopSwitch = in.readInt();
        reminderPopSwitch = in.readInt();
        uoPushSetting = in.readInt();
        code = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances from a Parcel; it
     * delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<ProtocolModel> CREATOR = new Parcelable.Creator<ProtocolModel>() {
        @Override
        public ProtocolModel createFromParcel(Parcel in) {
            return new ProtocolModel(in);
        }

        @Override
        public ProtocolModel[] newArray(int size) {
            return new ProtocolModel[size];
        }
    };

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getPrivacySwitch() {
        return privacySwitch;
    }

    public void setPrivacySwitch(int privacySwitch) {
        this.privacySwitch = privacySwitch;
    }

    public int getUserAgreementSwitch() {
        return userAgreementSwitch;
    }

    public void setUserAgreementSwitch(int userAgreementSwitch) {
        this.userAgreementSwitch = userAgreementSwitch;
    }

    public int getPrivacyPopSwitch() {
        return privacyPopSwitch;
    }

    public void setPrivacyPopSwitch(int privacyPopSwitch) {
        this.privacyPopSwitch = privacyPopSwitch;
    }

    public int getUserPopSwitch() {
        return userPopSwitch;
    }

    public void setUserPopSwitch(int userPopSwitch) {
        this.userPopSwitch = userPopSwitch;
    }

    public int getReminderPopSwitch() {
        return reminderPopSwitch;
    }

    public void setReminderPopSwitch(int reminderPopSwitch) {
        this.reminderPopSwitch = reminderPopSwitch;
    }

    public int getUoPushSetting() {
        return uoPushSetting;
    }

    public void setUoPushSetting(int uoPushSetting) {
        this.uoPushSetting = uoPushSetting;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ProtocolModel{" +
                "privacyUrl='" + privacyUrl + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", privacySwitch=" + privacySwitch +
                ", userAgreementSwitch=" + userAgreementSwitch +
                ", privacyPopSwitch=" + privacyPopSwitch +
                ", userPopSwitch=" + userPopSwitch +
                ", reminderPopSwitch=" + reminderPopSwitch +
                ", uoPushSetting=" + uoPushSetting +
                ", code=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts a null privacyUrl and readString returns it as null, so a missing
        // URL survives the round trip.
        dest.writeString(privacyUrl);
        dest.writeInt(protocolVersion);
        dest.writeInt(privacySwitch);
        dest.writeInt(userAgreementSwitch);
        dest.writeInt(privacyPopSwitch);
        dest.writeInt(userPopSwitch);
        dest.writeInt(reminderPopSwitch);
        dest.writeInt(uoPushSetting);
        dest.writeInt(code);
    }
}
