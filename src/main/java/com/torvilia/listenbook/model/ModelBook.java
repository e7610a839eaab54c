/*
 * Serializable data holder for one playable item: a book, a radio, a downloaded book or a local
 * music file. It carries catalogue details, counters, a chapter play queue and last-play resume
 * state. Most members are plain accessors, and three carry logic: setChapterPlayQueue copies into
 * a list the object owns, getBookType overrides the stored type from dealType, and getShortComment
 * falls back to name. Many String fields start as "" rather than null, and getBookType depends on
 * that for dealType.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Default Java serialization writes every non-transient field, so the ModelChapter elements of
 * chapterPlayQueue are written along with the book.
 */
public class ModelBook implements Serializable
{

    /**
     * Serialized instances are checked against this value, so changing it makes previously stored
     * books fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Type codes 1 to 4 for bookType; getBookType can report BOOK_TPYE_RADIO (2) even when a
     * different code was set.
     */
    public static final int BOOK_TPYE_BOOK = 1;
    public static final int BOOK_TPYE_RADIO = 2;
    public static final int BOOK_TPYE_DOWNLOAD_BOOK = 3;
    public static final int BOOK_TPYE_LOCAL_MUSIC_FILE = 4;

    private long id;
    /**
     * Starting as "" means getShortComment returns "" rather than null when neither shortComment
     * nor name has been set.
     */
    private String name = "";
    private String rating = "";
    private String coverImage = "";
    private String overview = "";
    private long chapterCount;
    /**
     * Unlike most text fields, author has no default and is null until setAuthor is called.
     */
    private String author;
    private int playCount;
    private int commentCount;
    private int favoriteCount;
    private int defaultChapterNum;
    
    /**
     * Created once and never reassigned; setChapterPlayQueue fills this same instance, so the list
     * returned by the getter stays live and edits to it change the book's queue.
     */
    private List<ModelChapter> chapterPlayQueue = new ArrayList<ModelChapter>();
    /**
     * Starts as BOOK_TPYE_BOOK (1) until setBookType or the dealType rule in getBookType changes
     * it.
     */
    private int bookType = BOOK_TPYE_BOOK;
    /**
     * Both lastPlayChapterNum and lastPlayPos start at -1 rather than 0, so a fresh object differs
     * from one recorded at chapter or position 0.
     */
    private int lastPlayChapterNum = -1;
    private long lastPlayPos = -1;
    private String lastPlayChapterTitle;
    private String lastPlayChapterUrl;
    private int newCount;
    
    private String chapterTitle = "";
    private String shortComment = "";
    private String newSubTitle;
    private String updateTime;
    /**
     * updatedTime and updateTime are separate fields with separate accessors; setting one does not
     * change the other.
     */
    private String updatedTime = "";
    /**
     * getBookType calls equals on this field, so it must not be set to null, or that call throws
     * NullPointerException.
     */
    private String dealType = "";
    private boolean isSingleLoop;
    private String serialize = "";
    private int price;
    private int chapterPrice;
    
    public String getCurrentBroadcast() {
        return currentBroadcast;
    }

    public void setCurrentBroadcast(String currentBroadcast) {
        this.currentBroadcast = currentBroadcast;
    }

    /**
     * Declared after its accessors, but it still holds "" before any setter runs.
     */
    private String currentBroadcast = "";


    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getRating()
    {
        return rating;
    }

    public void setRating(String rating)
    {
        this.rating = rating;
    }

    public String getCoverImage()
    {
        return coverImage;
    }

    public void setCoverImage(String coverImage)
    {
        this.coverImage = coverImage;
    }

    public String getOverview()
    {
        return overview;
    }

    public void setOverview(String overview)
    {
        this.overview = overview;
    }

    public long getChapterCount()
    {
        return chapterCount;
    }

    public void setChapterCount(long chapterCount)
    {
        this.chapterCount = chapterCount;
    }

    public String getAuthor()
    {
        return author;
    }

    public void setAuthor(String author)
    {
        this.author = author;
    }

    public int getPlayCount()
    {
        return playCount;
    }

    public void setPlayCount(int playCount)
    {
        this.playCount = playCount;
    }

    public int getCommentCount()
    {
        return commentCount;
    }

    public void setCommentCount(int commentCount)
    {
        this.commentCount = commentCount;
    }

    public int getFavoriteCount()
    {
        return favoriteCount;
    }

    public void setFavoriteCount(int favoriteCount)
    {
        this.favoriteCount = favoriteCount;
    }

    public List<ModelChapter> getChapterPlayQueue()
    {
        return chapterPlayQueue;
    }

    /**
     * Replaces the queue's contents rather than the list itself. Passing null leaves it empty.
     * Passing the list from getChapterPlayQueue also empties it, because clear runs before addAll
     * reads that same list.
     */
    public void setChapterPlayQueue(List<ModelChapter> chapters)
    {
        // Without clearing first, chapters from an earlier call would remain ahead of the new
        // ones.
        chapterPlayQueue.clear();
        if (chapters != null){
            chapterPlayQueue.addAll(chapters);
        }
    }

    /**
     * The read has a side effect: when dealType is "AB_RADIO" it writes BOOK_TPYE_RADIO into
     * bookType, and that value stays after dealType changes. For example, setBookType(3) and
     * setDealType("AB_RADIO") make this return 2; a later setDealType("X") still returns 2 until
     * setBookType is called again.
     */
    public int getBookType()
    {
        if (dealType.equals("AB_RADIO")) {
            bookType = BOOK_TPYE_RADIO;
        }
        return bookType;
    }

    public void setBookType(int bookType)
    {
        this.bookType = bookType;
    }

    public int getLastPlayChapterNum()
    {
        return lastPlayChapterNum;
    }

    public void setLastPlayChapterNum(int lastPlayChapterNum)
    {
        this.lastPlayChapterNum = lastPlayChapterNum;
    }

    public long getLastPlayPos()
    {
        return lastPlayPos;
    }

    public void setLastPlayPos(long lastPlayPos)
    {
        this.lastPlayPos = lastPlayPos;
    }

    public String getLastPlayChapterTitle()
    {
        return lastPlayChapterTitle;
    }

    public void setLastPlayChapterTitle(String lastPlayChapterTitle)
    {
        this.lastPlayChapterTitle = lastPlayChapterTitle;
    }

    public String getLastPlayChapterUrl()
    {
        return lastPlayChapterUrl;
    }

    public void setLastPlayChapterUrl(String lastPlayChapterUrl)
    {
        this.lastPlayChapterUrl = lastPlayChapterUrl;
    }

    public int getDefaultChapterNum() {
        return defaultChapterNum;
    }

    public void setDefaultChapterNum(int defaultChapterNum) {
        this.defaultChapterNum = defaultChapterNum;
    }

    public int getNewCount()
    {
        return newCount;
    }

    public void setNewCount(int newCount)
    {
        this.newCount = newCount;
    }

    public String getChapterTitle()
    {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle)
    {
        this.chapterTitle = chapterTitle;
    }
    
    /**
     * Returns name when shortComment is null or empty. For example, with shortComment "" and name
     * "Tale", this returns "Tale"; a comment of a single space is not empty and is returned as is.
     */
    public String getShortComment()
    {
        if (shortComment == null || shortComment.length() == 0){
            return name;
        }
        return shortComment;
    }

    public void setShortComment(String shortComment)
    {
        this.shortComment = shortComment;
    }

    public String getUpdatedTime()
    {
        return updatedTime;
    }

    public void setUpdatedTime(String updatedTime)
    {
        this.updatedTime = updatedTime;
    }

    public String getDealType()
    {
        return dealType;
    }

    public void setDealType(String dealType)
    {
        this.dealType = dealType;
    }

    public String getNewSubTitle()
    {
        return newSubTitle;
    }

    public void setNewSubTitle(String newSubTitle)
    {
        this.newSubTitle = newSubTitle;
    }

    public String getUpdateTime()
    {
        return updateTime;
    }

    public void setUpdateTime(String updateTime)
    {
        this.updateTime = updateTime;
    }
    
    public boolean isSingleLoop() {
        return isSingleLoop;
    }

    public void setSingleLoop(boolean isSingleLoop) {
        this.isSingleLoop = isSingleLoop;
    }

    public String getSerialize() {
        return serialize;
    }

    public void setSerialize(String serialize) {
        this.serialize = serialize;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getChapterPrice() {
        return chapterPrice;
    }

    public void setChapterPrice(int chapterPrice) {
        this.chapterPrice = chapterPrice;
    }
    
}
