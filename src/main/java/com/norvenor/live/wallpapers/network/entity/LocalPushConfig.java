/*
 * Holds only the result code of the local push config answer.
 */
package com.norvenor.live.wallpapers.network.entity;

/**
 * Answer of the regular local push config request. Nothing reads it yet beyond ret.
 */
public class LocalPushConfig {
    private int ret;

    public int getRet() {
        return ret;
    }
}
