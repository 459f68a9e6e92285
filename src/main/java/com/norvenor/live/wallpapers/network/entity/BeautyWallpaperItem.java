/*
 * Holds one page of hot wallpapers as typed items on top of ListResponse, each item identified for
 * equality by its numeric id alone.
 */
package com.norvenor.live.wallpapers.network.entity;

import java.util.List;

/**
 * One page of the hot (beauty) wallpaper list. ret is 0 on success and data holds the page's
 * items.
 */
public class BeautyWallpaperItem extends ListResponse<BeautyWallpaperItem.DataBean> {
    /**
     * One hot wallpaper: a thumbnail, the full preview image and its tags. Items with the same id
     * are equal, so a fetched page can replace stored entries.
     */
    public static class DataBean {
        private int id;
        private int is_free;
        private String thumbnail;
        private String preview;
        private List<TagsBean> tags;
        /**
         * The only field with a setter, so it is the one value that can change after an item is
         * built; hasLock reads it.
         */
        private boolean lock;

        public int getId() {
            return id;
        }

        public int getIs_free() {
            return is_free;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getPreview() {
            return preview;
        }

        public List<TagsBean> getTags() {
            return tags;
        }

        public boolean hasLock() {
            return lock;
        }

        public void setLock(boolean lock) {
            this.lock = lock;
        }

        /**
         * Two items with the same id are equal even if their images or tags differ; getClass
         * rather than instanceof keeps instances of a subclass from matching.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null || getClass() != obj.getClass())
                return false;
            return id == ((DataBean) obj).id;
        }

        /**
         * Returning the id keeps the hash consistent with equals: an item with id 42 hashes to 42.
         */
        @Override
        public int hashCode() {
            return id;
        }

        /**
         * A tag of the wallpaper: its id and name.
         */
        public static class TagsBean {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
