/*
 * Keeps four ordered host lists (plain and secure, each for heartbeat and for report data), plus a
 * toggle that picks which scheme is active, and treats the head of each list as the preferred
 * host. The constructor copies the arrays into the lists and builds a combined config list with
 * secure hosts ahead of plain ones. setHttpList and setHttpsList move given hosts to the front,
 * and the sort methods rotate a working host to the front. All public methods other than the
 * constructor lock the instance, so the two private list helpers only run under that lock.
 */
package com.android.data.sdk.domain.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

public class SchemaHostList {
    /**
     * Starts as true, so secure lists are served until setHttpsToggle is called.
     */
    private boolean isHttps = true;
    /**
     * Changed only by getConfigSchemaHostList, so later edits to the heartbeat lists show up here
     * only after that method runs again.
     */
    private ArrayList<String> httpLists = new ArrayList<>(); // http and https combine
    private LinkedList<String> httpList = new LinkedList<String>(); // for heart beat
    private LinkedList<String> httpsList = new LinkedList<String>(); // for heart beat
    private LinkedList<String> httpFreeList;
    private LinkedList<String> httpsFreeList;

    public static final int TYPE_HEART_BEAT = 0;
    public static final int TYPE_REPORT_DATA = 1;

    /**
     * Returns an empty string when the combined list is empty.
     */
    public synchronized String bestConfigSchemaHost() {
        String url = "";
        if (httpLists != null && httpLists.size() > 0) {
            url = httpLists.get(0);
        }
        return url;
    }

    /**
     * Any type other than TYPE_REPORT_DATA falls through to the heartbeat lists, and get(0) throws
     * IndexOutOfBoundsException if the chosen list is empty.
     */
    public synchronized String bestSchemaHost(int type) {
        switch (type) {
            case TYPE_REPORT_DATA:
                return isHttps ? httpsFreeList.get(0) : httpFreeList.get(0);
        }
        return isHttps ? httpsList.get(0) : httpList.get(0);
    }

    /**
     * Every array must be non-null, because Arrays.asList rejects a null array.
     */
    public SchemaHostList(String[] httplist, String[] httpslist,String[]httpFreeArr,String[]httpsFreeArr) {
        httpList.addAll(Arrays.asList(httplist));
        httpsList.addAll(Arrays.asList(httpslist));
        httpFreeList = new LinkedList<String>();
        httpsFreeList = new LinkedList<String>();
        httpFreeList.addAll(Arrays.asList(httpFreeArr));
        httpsFreeList.addAll(Arrays.asList(httpsFreeArr));
        // Fills the combined list so that bestConfigSchemaHost has a result straight after
        // construction.
        getConfigSchemaHostList();
    }

    public synchronized ArrayList<String> getConfigSchemaHostList() {
        httpLists.clear();
        if (httpsList != null && httpsList.size() > 0) {
            httpLists.addAll(httpsList);
        }

        if (httpList != null && httpList.size() > 0) {
            httpLists.addAll(httpList);
        }
        // Hands out a copy, so callers cannot reorder the internal list.
        return new ArrayList<>(httpLists);
    }


    public synchronized ArrayList<String> getSchemaHostList() {
        return isHttps ? new ArrayList<>(httpsList) : new ArrayList<>(httpList);
    }

    public synchronized ArrayList<String> getSchemaFreeHostList() {
        return isHttps ? new ArrayList<>(httpsFreeList) : new ArrayList<>(httpFreeList);
    }

    public synchronized void setHttpsToggle(int toggle) {
        // Any value other than 1, including 0, selects the plain lists.
        this.isHttps = (toggle == 1);
    }

    public String getSchema(String httpSchema, String httpsSchema) {
        synchronized (this) {
            return isHttps ? httpsSchema : httpSchema;
        }
    }

    public synchronized SchemaHostList setHttpList(String hosts, int type) {
        LinkedList<String> lists = null;
        switch (type) {
            case TYPE_HEART_BEAT:
                lists = httpList;
                break;

            case TYPE_REPORT_DATA:
                lists = httpFreeList;
                break;
        }
        // An unknown type leaves every list unchanged but still returns this for chaining.
        if (lists == null) {
            return this;
        }
        prependHosts(lists, hosts);
        return this;
    }

    public synchronized SchemaHostList setHttpsList(String hosts, int type) {
        LinkedList<String> lists = null;

        switch (type) {
            case TYPE_HEART_BEAT:
                lists = httpsList;
                break;
            case TYPE_REPORT_DATA:
                lists = httpsFreeList;
                break;
        }
        if (lists == null) {
            return this;
        }
        prependHosts(lists, hosts);

        return this;
    }

    // Insert all new hosts before the existing hosts
    private void prependHosts(LinkedList<String> list, String hosts) {
        String[] sets = hosts.split(",");
        // Walking backwards with addFirst keeps the given order and removes duplicates, e.g. list
        // [a,b,c] with "c,d" becomes [d,a,b,c] and then [c,d,a,b]; entries are not trimmed.
        for (int i = sets.length - 1; i >= 0; i--) {
            String host = sets[i];
            if (list.contains(host)) {
                list.remove(host);
            }
            list.addFirst(host);
        }
    }

    public synchronized void sortSchemaHosts(String schema, String schemaUrl) {
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(schemaUrl)) return;
        // The key keeps the caller's case, so it must match a stored entry exactly, even though
        // the scheme test below ignores case; any other scheme leaves list null and nothing
        // changes.
        String schemaHost = schema + "://" + schemaUrl;
        LinkedList<String> list = null;
        if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
            list = httpList;
        } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
            list = httpsList;
        }
        moveHostToFront(list, schemaHost);
    }

    public synchronized void sortSchemaFreeHosts(String schema, String schemaUrl) {
        if (TextUtils.isEmpty(schema) || TextUtils.isEmpty(schemaUrl)) return;
        String schemaHost = schema + "://" + schemaUrl;
        LinkedList<String> list = null;
        if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "http")) {
            list = httpFreeList;
        } else if (TextUtils.equals(schema.toLowerCase(Locale.getDefault()), "https")) {
            list = httpsFreeList;
        }
        moveHostToFront(list, schemaHost);
    }

    // Rotate the list until the given host is at the front
    private void moveHostToFront(LinkedList<String> list, String host) {
        if (list == null) {
            return;
        }

        // The loop is bounded by the size, so an absent host makes a full cycle and leaves the
        // original order, while a present one keeps the cyclic order, e.g. [a,b,c] with target c
        // gives [b,c,a] and then [c,a,b].
        int length = list.size();
        for (int i = 0; i < length; i++) {
            final String first = list.getFirst();
            if (TextUtils.equals(first, host)) {
                break;
            }
            list.addLast(first);
            list.removeFirst();
        }
    }
}
