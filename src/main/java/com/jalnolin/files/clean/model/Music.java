/*
 * Mutable record for song, album, playlist and artist data, with a getter and setter per field and
 * no constructor. Every field starts at its Java default (0, null or false) until a setter fills
 * it. Callers set only the group they need.
 */
package com.jalnolin.files.clean.model;

public class Music {
    /**
     * Song fields: the id is an int, while the title, path, artist and album are kept as text.
     */
    private int songID;
    private String songTitle;
    private String songPath;
    private String songArtist;
    private String songAlbum;

    /**
     * Album fields. albumId is a long, unlike the int ids elsewhere in this class.
     */
    private String albumArtists;
    private String albumName;
    private int albumType;
    private long albumId;
    private String myPlayListTitle;

    /**
     * Numeric file details. Duration is an int, while size and last-modified are longs; no units
     * are fixed here.
     */
    private int songDuration;
    private long songSize;
    private long lastModifiy;
    private String fileType;

    /**
     * A plain count that nothing in this class keeps in step with any list.
     */
    private int songCount;

    /**
     * Artist fields. The song and album sizes are Strings, so they carry whatever text the caller
     * sets.
     */
    private int artistId;
    private int artistAlbumId;
    private int primaryId;
    private String artistName;
    private String artistSongSize;
    private String artistAlbumSize;
    private int artistType;

    /**
     * A flag exposed as isChecked and setChecked, following the boolean bean naming pattern.
     */
    private boolean isChecked;


    public int getSongID() {
        return songID;
    }

    public void setSongID(int songID) {
        this.songID = songID;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongArtist() {
        return songArtist;
    }

    public void setSongArtist(String songArtist) {
        this.songArtist = songArtist;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    /**
     * Returns the long album id; it is not narrowed to int the way the artist ids are.
     */
    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getPrimaryId() {
        return primaryId;
    }

    public void setPrimaryId(int primaryId) {
        this.primaryId = primaryId;
    }

    public String getMyPlayListTitle() {
        return myPlayListTitle;
    }

    public void setMyPlayListTitle(String myPlayListTitle) {
        this.myPlayListTitle = myPlayListTitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public int getArtistAlbumId() {
        return artistAlbumId;
    }

    public void setArtistAlbumId(int artistAlbumId) {
        this.artistAlbumId = artistAlbumId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getArtistSongSize() {
        return artistSongSize;
    }

    public void setArtistSongSize(String artistSongSize) {
        this.artistSongSize = artistSongSize;
    }

    public String getArtistAlbumSize() {
        return artistAlbumSize;
    }

    public void setArtistAlbumSize(String artistAlbumSize) {
        this.artistAlbumSize = artistAlbumSize;
    }

    public int getArtistType() {
        return artistType;
    }

    public void setArtistType(int artistType) {
        this.artistType = artistType;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumArtists() {
        return albumArtists;
    }

    public void setAlbumArtists(String albumArtists) {
        this.albumArtists = albumArtists;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    public int getSongCount() {
        return songCount;
    }

    public void setSongCount(int songCount) {
        this.songCount = songCount;
    }

    public int getSongDuration() {
        return songDuration;
    }

    public void setSongDuration(int songDuration) {
        this.songDuration = songDuration;
    }

    public long getSongSize() {
        return songSize;
    }

    public void setSongSize(long songSize) {
        this.songSize = songSize;
    }

    /**
     * Returns the value stored by setLastModifiy unchanged.
     */
    public long getLastModifiy() {
        return lastModifiy;
    }

    public void setLastModifiy(long lastModifiy) {
        this.lastModifiy = lastModifiy;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
