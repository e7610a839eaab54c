package com.torvilia.listenbook.manager;

public class FavoriteBooksManager {
}
