/*
 * Describes one game by id, name, thumbnail and link, and lets it pass through a Parcel; equality
 * and the hash both rest on id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One web game: its name, thumbnail and the link of its page. It travels in an Intent, and games
 * with the same id are equal, so a played game replaces its earlier entry in My Game.
 */
public class GameListBean implements Parcelable {
    private int id;
    private String name;
    private String thumbnail;
    private String link;

    public GameListBean() {
    }

    /**
     * Reads in writeToParcel's order: id, name, thumbnail, link.
     */
    protected GameListBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbnail = in.readString();
        link = in.readString();
    }

    public static final Creator<GameListBean> CREATOR = new Creator<GameListBean>() {
        @Override
        public GameListBean createFromParcel(Parcel in) {
            return new GameListBean(in);
        }

        @Override
        public GameListBean[] newArray(int size) {
            return new GameListBean[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLink() {
        return link;
    }

    /**
     * Two games with the same id are equal even if their names or links differ, so a collection
     * comparing with equals keeps one entry per id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        return id == ((GameListBean) obj).id;
    }

    /**
     * Returning the id keeps the hash consistent with equals.
     */
    @Override
    public int hashCode() {
        return id;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeString(link);
    }
}
