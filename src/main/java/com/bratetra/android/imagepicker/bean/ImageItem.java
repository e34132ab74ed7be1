/*
 * Serializable record of one image's name and path. Equality and hashing use the path alone, so
 * selection lookups match by file, and two items with null paths are equal.
 */
package com.bratetra.android.imagepicker.bean;

import java.io.Serializable;

/**
 * 一张图片：名字与路径。两张图片路径相同即视为同一张。
 */
public class ImageItem implements Serializable {
    public String name;       //图片的名字
    public String path;       //图片的路径

    @Override
    public boolean equals(Object o) {
        if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            return path != null ? path.equals(item.path) : item.path == null;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }
}
