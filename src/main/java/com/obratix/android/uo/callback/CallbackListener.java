package com.obratix.android.uo.callback;

import android.os.Bundle;

import com.obratix.android.uo.ObraTixError;

/** Result of an SDK call that answers once. */
public interface CallbackListener {
    void onSuccess(Bundle bundle);

    void onFailed(ObraTixError error);
}
