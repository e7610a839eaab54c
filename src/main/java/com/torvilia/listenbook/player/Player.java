package com.torvilia.listenbook.player;

public interface Player {
}
