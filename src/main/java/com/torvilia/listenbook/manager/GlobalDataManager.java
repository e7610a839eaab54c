package com.torvilia.listenbook.manager;

public class GlobalDataManager {
}
