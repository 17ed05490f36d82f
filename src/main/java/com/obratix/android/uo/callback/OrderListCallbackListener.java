package com.obratix.android.uo.callback;

import java.util.List;

import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.model.HistoryOrderModel;

/** Result of a purchase history query: one page of orders. */
public interface OrderListCallbackListener {
    void onSuccess(List<HistoryOrderModel> orders, boolean hasNextPage, String nextPageToken);

    void onFailed(ObraTixError error);
}
