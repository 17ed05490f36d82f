package com.bilibili.star.bili;

/**
 * What the engine reaches of the SDK through BaseMainActivity.getSdk().
 */
public interface ISdk {
    void logout();

    void exitGame();

    String GetAPPID();

    String GetCPID();

    int GetCHANNELID();

    int GetPlatForm();
}
