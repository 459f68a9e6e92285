/*
 * Holds one clock wallpaper's description: image paths for the preview, background, dial and three
 * hands, flags for lock, numeric time and AM/PM, and integer sizes and dial edges. It travels
 * between components as a Parcelable, with writeToParcel and the Parcel constructor sharing one
 * field order, while WallpaperClockManager also stores it as JSON and picks a renderer from its
 * type. Two items are equal exactly when their ids match.
 */
package com.norvenor.live.wallpapers.clock;

import android.os.Parcel;
import android.os.Parcelable;

import app.clock.ClockAssetPaths;

public class ClockWallpaperItem implements Parcelable {
    private int id;
    /**
     * WallpaperClockManager reads "common", "right_date" and "down_date" here to choose a
     * renderer, and keeps its current renderer for "native" or any other value.
     */
    private String type;
    private String preview;
    private String bg;
    private String hourImg;
    private String minImg;
    private String secImg;
    private String clockDial;

    private boolean hasLock;
    private boolean hasNumTime;
    private boolean withAMPM;
    private int clock_size;
    private int number_distance;
    private int font_size;
    private int clock_dial_bottom;
    private int clock_dial_left;
    private int clock_dial_top;
    private int clock_dial_right;

    /**
     * Not part of the parcel, so an item rebuilt by the Parcel constructor has this null until
     * setNativeClockPath is called.
     */
    private ClockAssetPaths nativeClockPath;

    /**
     * Reads fields in exactly the order writeToParcel writes them, including clockDial before
     * hourImg; reordering either side shifts every later value.
     */
    public ClockWallpaperItem(Parcel in) {
        id = in.readInt();
        type = in.readString();
        preview = in.readString();
        bg = in.readString();
        clockDial = in.readString();
        hourImg = in.readString();
        minImg = in.readString();
        secImg = in.readString();
        // Each boolean arrives as one byte, and only the value 1 reads as true.
        hasLock = in.readByte() == 1;
        hasNumTime = in.readByte() == 1;
        withAMPM = in.readByte() == 1;
        clock_size = in.readInt();
        number_distance = in.readInt();
        font_size = in.readInt();
        clock_dial_bottom = in.readInt();
        clock_dial_left = in.readInt();
        clock_dial_top = in.readInt();
        clock_dial_right = in.readInt();
    }

    /**
     * The platform uses this factory to rebuild single items and arrays of items when
     * unparcelling.
     */
    public static final Creator<ClockWallpaperItem> CREATOR = new Creator<ClockWallpaperItem>() {
        @Override
        public ClockWallpaperItem createFromParcel(Parcel in) {
            return new ClockWallpaperItem(in);
        }

        @Override
        public ClockWallpaperItem[] newArray(int size) {
            return new ClockWallpaperItem[size];
        }
    };

    public String getBg() {
        return bg;
    }

    public String getClockDial() {
        return clockDial;
    }

    /**
     * The four dial edge values are stored as given; this class never checks or converts them.
     */
    public int getClock_dial_bottom() {
        return clock_dial_bottom;
    }

    public int getClock_dial_left() {
        return clock_dial_left;
    }

    public int getClock_dial_right() {
        return clock_dial_right;
    }

    public int getClock_dial_top() {
        return clock_dial_top;
    }

    public int getClock_size() {
        return clock_size;
    }

    public int getFont_size() {
        return font_size;
    }

    public String getHourImg() {
        return hourImg;
    }

    public int getId() {
        return id;
    }

    public String getMinImg() {
        return minImg;
    }

    public ClockAssetPaths getNativeClockPath() {
        return nativeClockPath;
    }

    public int getNumber_distance() {
        return number_distance;
    }

    public String getPreview() {
        return preview;
    }

    public String getSecImg() {
        return secImg;
    }

    public String getType() {
        return type;
    }

    public boolean isHasLock() {
        return hasLock;
    }

    public boolean isHasNumTime() {
        return hasNumTime;
    }

    public boolean isWithAMPM() {
        return withAMPM;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setClockDial(String clockDial) {
        this.clockDial = clockDial;
    }

    public void setClock_dial_bottom(int clock_dial_bottom) {
        this.clock_dial_bottom = clock_dial_bottom;
    }

    public void setClock_dial_left(int clock_dial_left) {
        this.clock_dial_left = clock_dial_left;
    }

    public void setClock_dial_right(int clock_dial_right) {
        this.clock_dial_right = clock_dial_right;
    }

    public void setClock_dial_top(int clock_dial_top) {
        this.clock_dial_top = clock_dial_top;
    }

    public void setClock_size(int clock_size) {
        this.clock_size = clock_size;
    }

    public void setFont_size(int font_size) {
        this.font_size = font_size;
    }

    public void setHasLock(boolean hasLock) {
        this.hasLock = hasLock;
    }

    public void setHasNumTime(boolean hasNumTime) {
        this.hasNumTime = hasNumTime;
    }

    public void setHourImg(String hourImg) {
        this.hourImg = hourImg;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public void setNativeClockPath(ClockAssetPaths nativeClockPath) {
        this.nativeClockPath = nativeClockPath;
    }

    public void setNumber_distance(int number_distance) {
        this.number_distance = number_distance;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public void setSecImg(String secImg) {
        this.secImg = secImg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWithAMPM(boolean withAMPM) {
        this.withAMPM = withAMPM;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        ClockWallpaperItem that = (ClockWallpaperItem) obj;
        if (id != that.id)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares; changing one without the other breaks
        // hashed collections.
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(preview);
        dest.writeString(bg);
        dest.writeString(clockDial);
        dest.writeString(hourImg);
        dest.writeString(minImg);
        dest.writeString(secImg);
        // Flags go out as single bytes, 1 for true and 0 for false.
        dest.writeByte(hasLock ? (byte) 1 : 0);
        dest.writeByte(hasNumTime ? (byte) 1 : 0);
        dest.writeByte(withAMPM ? (byte) 1 : 0);
        dest.writeInt(clock_size);
        dest.writeInt(number_distance);
        dest.writeInt(font_size);
        dest.writeInt(clock_dial_bottom);
        dest.writeInt(clock_dial_left);
        dest.writeInt(clock_dial_top);
        dest.writeInt(clock_dial_right);
    }
}
