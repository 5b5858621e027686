/*
 * Groups the songs of one album with its id and total length. Equality and hashing use albumName
 * only, so two albums with the same name but different ids count as one.
 */
package com.jalnolin.files.clean.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The songs of one album. Two albums are equal when their names are.
 */
public class MusicAlbum {

    private String albumName;
    private long albumId;
    private ArrayList<Music> songList = new ArrayList<>();
    private long length;

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns the stored list itself, so adding to it changes this album's songs.
     */
    public List<Music> getSongList() {
        return songList;
    }

    public void setSongList(ArrayList<Music> songList) {
        this.songList = songList;
    }

    public void setLength(long length) {
        this.length = length;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MusicAlbum && Objects.equals(albumName, ((MusicAlbum) o).albumName);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(albumName);
    }
}
