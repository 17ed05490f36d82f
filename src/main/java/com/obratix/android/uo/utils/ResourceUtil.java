package com.obratix.android.uo.utils;

import android.content.Context;

public class ResourceUtil {

	private static final int DEFAULT_RES_VALUE = 0;
	
	public static int getLayoutId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}

	public static int getStringId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "string", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}

	public static int getDrawableId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getStyleId(final Context context, final String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "style",context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static Object getStyleableId(final Context context, final String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getAnimId(final Context context, final String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "anim", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getId(final Context context, final String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "id",context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getColorId(Context context, String colorName) {
		if (context != null) {
			return context.getResources().getIdentifier(colorName, "color", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getDimenId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
	
	public static int getAttrId(Context context, String name) {
		if (context != null) {
			return context.getResources().getIdentifier(name, "attr", context.getPackageName());
		}
		return DEFAULT_RES_VALUE;
	}
}
