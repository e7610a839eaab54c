package com.torvilia.listenbook.activity;

/**
 * The ringtone screen: ActivityGames, whose layout (activity_ku_ring) and title are the
 * ringtones' own.
 */
public class ActivityKuRing extends ActivityGames {
}
