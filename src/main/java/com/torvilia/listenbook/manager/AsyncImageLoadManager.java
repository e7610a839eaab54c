package com.torvilia.listenbook.manager;

public class AsyncImageLoadManager {
}
