/*
 * An empty serializable type with no fields or methods.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;

public class ModelMyLoveJob implements Serializable {
}
