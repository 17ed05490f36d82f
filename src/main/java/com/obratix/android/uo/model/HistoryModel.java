package com.obratix.android.uo.model;

/** A purchase history query and the raw page data the server answered. */
public class HistoryModel {
    public int queryPeriod;
    public String nextPageToken;
    public int maxResults;
    public String purchaseHistories;
}
