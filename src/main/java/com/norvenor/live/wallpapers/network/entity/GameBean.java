/*
 * Carries a game category through a Parcel: its name, type, id, icon and game list. writeToParcel
 * and the Parcel constructor handle the fields in one fixed order, and the games go as a typed
 * list of GameListBean.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One game category with its games. It travels in an Intent to the category screen.
 */
public class GameBean implements Parcelable {
    private String cate_name;
    private String w_type;
    private int cate_id;
    private String cate_icon;
    private List<GameListBean> items;

    public GameBean(String cate_name, String w_type, int cate_id, String cate_icon, List<GameListBean> items) {
        this.cate_name = cate_name;
        this.w_type = w_type;
        this.cate_id = cate_id;
        this.cate_icon = cate_icon;
        this.items = items;
    }

    protected GameBean(Parcel in) {
        cate_name = in.readString();
        w_type = in.readString();
        cate_id = in.readInt();
        cate_icon = in.readString();
        // Rebuilds the games with GameListBean's CREATOR; a list written as null comes back as
        // null.
        items = in.createTypedArrayList(GameListBean.CREATOR);
    }

    public static final Creator<GameBean> CREATOR = new Creator<GameBean>() {
        @Override
        public GameBean createFromParcel(Parcel in) {
            return new GameBean(in);
        }

        @Override
        public GameBean[] newArray(int size) {
            return new GameBean[size];
        }
    };

    public String getCate_name() {
        return cate_name;
    }

    public int getCate_id() {
        return cate_id;
    }

    public List<GameListBean> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: cate_name, w_type, cate_id, cate_icon, then
        // items.
        dest.writeString(cate_name);
        dest.writeString(w_type);
        dest.writeInt(cate_id);
        dest.writeString(cate_icon);
        // Writes the size, then each game through its own writeToParcel.
        dest.writeTypedList(items);
    }
}
