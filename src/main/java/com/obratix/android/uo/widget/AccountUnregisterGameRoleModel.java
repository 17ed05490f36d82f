package com.obratix.android.uo.widget;

/**
 * One item of the "game_role" array of the bind.session answer.
 */
public class AccountUnregisterGameRoleModel {
    public String role_id;
    public String role_name;
    public String server_id;
    public String server_name;
}
