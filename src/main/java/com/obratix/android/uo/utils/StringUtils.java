package com.obratix.android.uo.utils;

import android.content.Context;
import android.text.TextUtils;

public class StringUtils {
	
	// every odd '#'-separated segment is wrapped in a colored font tag
	public static String str2Html(final String str){
		if(TextUtils.isEmpty(str)){
			return "";
		}
		StringBuffer htmlStr = new StringBuffer();
		final String COLOR_HTML_END = "</font>";
		final String COLOR_HTML_START = "<font color='#23aee5'>";
		if(str.contains("#")){
			String strs[] = str.split("#");
			for(int i = 0; i < strs.length; i++){
				if(i % 2 != 0){
					htmlStr.append(COLOR_HTML_START);
					htmlStr.append(strs[i]);
					htmlStr.append(COLOR_HTML_END);
				} else {
					htmlStr.append(strs[i]);
				}
			}
		} else {
			htmlStr.append(str);
		}
		return htmlStr.toString();
	}
	
	public static boolean needUpdate(Context context) {
		boolean needUpdate = false;
		try {
			String needs = context.getResources()
					.getString(getStringId(context, "version_control"));
			if ("1".equals(needs)) {
				needUpdate = true;
			}
		} catch (Throwable t) {
			needUpdate = false;
		}

		return needUpdate;
	}
	
	public static int getStringId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "string", context.getPackageName());
		}
		return 0;
	}
	
}
