package com.torvilia.listenbook.util;

public class PackageUtil {
}
