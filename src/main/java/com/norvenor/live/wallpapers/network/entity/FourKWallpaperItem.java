/*
 * Holds one page of 4K wallpapers, whose items can be written to and rebuilt from a Parcel so they
 * pass between Android components. writeToParcel and the Parcel constructor handle the same seven
 * fields in the same order, and equality rests on id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the 4K wallpaper list. ret is 0 on success and data holds the page's items.
 */
public class FourKWallpaperItem extends ListResponse<FourKWallpaperItem.DataBean> {
    /**
     * One 4K wallpaper: a thumbnail and the full preview image. It travels in an Intent, and items
     * with the same id are equal, so a fetched page can replace stored entries.
     */
    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private String thumbnail;
        private String preview;
        private int is_free;
        private int cnt_like;
        private boolean lock;

        public DataBean() {
        }

        /**
         * Must read exactly in writeToParcel's order: id, title, thumbnail, preview, is_free,
         * cnt_like, lock. A swapped pair would land values in the wrong fields.
         */
        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            preview = in.readString();
            is_free = in.readInt();
            cnt_like = in.readInt();
            // Any byte other than 1 gives false, matching the 1 or 0 that writeToParcel writes.
            lock = in.readByte() == 1;
        }

        /**
         * Android rebuilds a Parcelable through this public static CREATOR field; newArray gives a
         * typed array of the requested size.
         */
        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public void setIs_free(int is_free) {
            this.is_free = is_free;
        }

        public void setCnt_like(int cnt_like) {
            this.cnt_like = cnt_like;
        }

        public boolean hasLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        /**
         * Same id means equal, whatever the other fields hold; hashCode returns that id so both
         * agree.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            return id == ((DataBean) obj).id;
        }

        @Override
        public int hashCode() {
            return id;
        }

        /**
         * 0 means the parcel carries no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(thumbnail);
            dest.writeString(preview);
            dest.writeInt(is_free);
            dest.writeInt(cnt_like);
            // A boolean goes in as one byte, 1 for true and 0 for false.
            dest.writeByte(lock ? (byte) 1 : 0);
        }
    }
}
