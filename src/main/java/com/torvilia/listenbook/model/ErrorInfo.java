package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ErrorInfo implements Serializable {
}
