package com.obratix.uo.demo.xm;

import com.obratix.android.uo.utils.file.DigestUtils;

/** Order signature of the demo: lowercase hex MD5 of data + key. */
public class MD5 {
    public static String sign(String data, String key) {
        return DigestUtils.md5(data + key);
    }
}
