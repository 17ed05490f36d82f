package com.gs.cloudstorage.model;

import java.util.List;

/**
 * One item of the server's configuration, e.g. key "domain" with the hosts as values.
 */
public class ArchiveConfig {

    private String key;

    private List<String> values;

    public String getKey() {
        return key;
    }

    public List<String> getValues() {
        return values;
    }
}
