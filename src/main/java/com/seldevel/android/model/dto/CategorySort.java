/*
 * Mutable holder that pairs a channel id with a sort key, both plain strings that start null until
 * set.
 */
package com.seldevel.android.model.dto;

public class CategorySort {
    private String channelId;
    private String sortBy;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }
}
