package com.wyfc.wap;

public class JSDialog {
}
