package com.torvilia.listenbook.database;

public class DatabaseDownloadChapter {
}
