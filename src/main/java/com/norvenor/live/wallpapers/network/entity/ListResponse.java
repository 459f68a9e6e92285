/*
 * Base of the paged list answers: each subclass fixes T so getData returns its own item type, with
 * ret as the result code.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * A list answer of the server. ret is 0 on success and data holds the items.
 */
public class ListResponse<T> {
    private int ret;
    private List<T> data;

    public int getRet() {
        return ret;
    }

    public List<T> getData() {
        return data;
    }
}
