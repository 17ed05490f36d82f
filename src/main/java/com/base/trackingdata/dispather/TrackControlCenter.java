package com.base.trackingdata.dispather;

import android.content.Context;

import com.base.trackingdata.storage.database.BaseBean;

/**
 * Stores records and reads them back for sending.
 */
public interface TrackControlCenter {

    void writeTrackInfo(BaseBean bean, Context context);

    void readTrackInfo(Context context);
}
