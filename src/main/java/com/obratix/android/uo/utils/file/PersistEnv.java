package com.obratix.android.uo.utils.file;

/** The device ids kept across installs: the shared buvid2 and the old/current buvid. */
public class PersistEnv {
    public String buvid2;
    public String oldBuvid;
    public String curBuvid;
}
