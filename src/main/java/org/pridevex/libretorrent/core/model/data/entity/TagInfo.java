package org.pridevex.libretorrent.core.model.data.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class TagInfo implements Serializable {
    public long id;
    @NonNull
    public String name;
    public int color;

    public TagInfo(long id, @NonNull String name, int color) {
        this.id = id;
        this.name = name;
        this.color = color;
    }
}
