package com.torvilia.listenbook.player;

public class PlayerFactory {
}
