/*
 * Holds one page of 3D wallpapers whose items, including their three layer image URLs, can be
 * written to and rebuilt from a Parcel. DataBean writes its own fields and hands the nested
 * PicturesBean to writeParcelable, which writes the three layers in turn. Each Parcel constructor
 * reads back in the same order as its writeToParcel. Equality of items rests on id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of the 3D wallpaper list. ret is 0 on success and data holds the page's items.
 */
public class ThreeDWallpaperItem extends ListResponse<ThreeDWallpaperItem.DataBean> {
    /**
     * One 3D wallpaper: a thumbnail and three layer images. It travels in an Intent, and items
     * with the same id are equal, so a fetched page can replace stored entries.
     */
    public static class DataBean implements Parcelable {
        private int id;
        private String title;
        private String thumbnail;
        private PicturesBean pictures;
        private boolean lock;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            thumbnail = in.readString();
            // Reads the nested PicturesBean written by writeParcelable; its class loader is passed
            // so the class named in the parcel can be found.
            pictures = in.readParcelable(PicturesBean.class.getClassLoader());
            // True only for the byte 1 written for a locked item.
            lock = in.readByte() == 1;
        }

        /**
         * Android rebuilds a Parcelable through this public static CREATOR; newArray gives a typed
         * array of the requested size.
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

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public PicturesBean getPictures() {
            return pictures;
        }

        public boolean hasLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        /**
         * Same id means equal, whatever the pictures hold; hashCode returns that id so both agree.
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(thumbnail);
            // Writes the class name and then PicturesBean's own writeToParcel output; a null
            // pictures value is written as null and read back as null.
            dest.writeParcelable(pictures, flags);
            dest.writeByte(lock ? (byte) 1 : 0);
        }

        /**
         * URLs of the three layer images, back to front.
         */
        public static class PicturesBean implements Parcelable {
            private String layer1;
            private String layer2;
            private String layer3;

            public PicturesBean() {
            }

            /**
             * Reads the layers in the order writeToParcel writes them: layer1, layer2, layer3.
             */
            protected PicturesBean(Parcel in) {
                layer1 = in.readString();
                layer2 = in.readString();
                layer3 = in.readString();
            }

            /**
             * Used by readParcelable in DataBean's Parcel constructor to rebuild the pictures.
             */
            public static final Creator<PicturesBean> CREATOR = new Creator<PicturesBean>() {
                @Override
                public PicturesBean createFromParcel(Parcel in) {
                    return new PicturesBean(in);
                }

                @Override
                public PicturesBean[] newArray(int size) {
                    return new PicturesBean[size];
                }
            };

            public String getLayer1() {
                return layer1;
            }

            public String getLayer2() {
                return layer2;
            }

            public String getLayer3() {
                return layer3;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(layer1);
                dest.writeString(layer2);
                dest.writeString(layer3);
            }
        }
    }
}
