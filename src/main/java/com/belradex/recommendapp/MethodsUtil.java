package com.belradex.recommendapp;

public class MethodsUtil {
}
