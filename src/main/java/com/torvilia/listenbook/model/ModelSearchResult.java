/*
 * Serializable search result holding a list of books, a list of radios and three counts. The
 * counts are set independently of the list sizes, so searchBookCount need not equal
 * getBook().size().
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModelSearchResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty, but the setters replace the reference outright, so setBook(null)
     * makes getBook return null.
     */
    private List<ModelBook> book = new ArrayList<ModelBook>();
    private int searchBookCount;
    private int searchChapterCount;
    private int searchRadioCount;
    /**
     * Exposed through getRadios and setRadios, so the property name differs from the field name.
     */
    private List<ModelBook> audioRadio = new ArrayList<ModelBook>();

    public List<ModelBook> getBook() {
        return book;
    }

    public void setBook(List<ModelBook> book) {
        this.book = book;
    }

    public int getSearchBookCount() {
        return searchBookCount;
    }

    public void setSearchBookCount(int searchBookCount) {
        this.searchBookCount = searchBookCount;
    }

    public int getSearchChapterCount() {
        return searchChapterCount;
    }

    public void setSearchChapterCount(int searchChapterCount) {
        this.searchChapterCount = searchChapterCount;
    }

	public int getSearchRadioCount() {
		return searchRadioCount;
	}

	public void setSearchRadioCount(int searchRadioCount) {
		this.searchRadioCount = searchRadioCount;
	}

	public List<ModelBook> getRadios() {
		return audioRadio;
	}

	public void setRadios(List<ModelBook> radios) {
		this.audioRadio = radios;
	}

}
