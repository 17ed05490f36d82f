package com.obratix.android.uo.utils;

/** Screen orientation the game asks for in its manifest. */
public enum Orientation {
    LANDSCAPE, PORTRAIT, UNSPECIFIED
}
