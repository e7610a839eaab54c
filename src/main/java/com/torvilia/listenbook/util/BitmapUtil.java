package com.torvilia.listenbook.util;

public class BitmapUtil {
}
