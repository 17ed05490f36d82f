package com.obratix.android.uo.imp;

import com.obratix.android.uo.GameSdkProxyCommonImp;
import com.obratix.android.uo.mi.MiGameSdk;

/** The SDK entry a game uses: one proxy over the channel's SDK. */
public class GameSdkProxy extends GameSdkProxyCommonImp {
    private static GameSdkProxy instance;

    private GameSdkProxy() {
        super(new MiGameSdk());
    }

    public static synchronized GameSdkProxy sharedInstance() {
        if (instance == null) {
            instance = new GameSdkProxy();
        }
        return instance;
    }
}
