package com.torvilia.listenbook.manager;

public class AlarmWakeupManager {
}
