/*
 * Sorts chapters by ascending number, comparing values instead of subtracting them, so far-apart
 * numbers cannot overflow.
 */
package com.torvilia.listenbook.download;

import com.torvilia.listenbook.model.ModelChapter;

import java.util.Comparator;

public class ComparatorChapter implements Comparator<ModelChapter>{

	@Override
	public int compare(ModelChapter lhs, ModelChapter rhs) {
		int leftNum = lhs.getNumber();
		int rightNum = rhs.getNumber();
		return leftNum == rightNum ? 0 : (leftNum > rightNum) ? 1 : -1;
	}

}
