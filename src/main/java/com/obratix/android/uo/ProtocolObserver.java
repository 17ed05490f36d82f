package com.obratix.android.uo;

import java.util.Observable;

/** Tells the SDK proxy that the privacy protocol was handled, so login can go on. */
public class ProtocolObserver extends Observable {
    private static final ProtocolObserver INSTANCE = new ProtocolObserver();

    public static ProtocolObserver getInstance() {
        return INSTANCE;
    }

    public void updateValue(Object value) {
        setChanged();
        notifyObservers(value);
    }
}
