package com.obratix.uo.demo.xm;

import com.obratix.android.uo.imp.BSGameApplication;

import java.io.IOException;

public class App extends BSGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Runtime.getRuntime().exec("logcat | grep \"com.bilibili.fgo.mi\" -f/sdcard/MiLog.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
