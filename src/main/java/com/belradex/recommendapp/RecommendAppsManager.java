package com.belradex.recommendapp;

public class RecommendAppsManager {
}
