package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelBookUpdate implements Serializable {
}
