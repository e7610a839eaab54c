/*
 * Wraps a list of search keywords. Unlike most neighbouring models it is not Serializable, and
 * keyword is null until setKeyword is called.
 */
package com.torvilia.listenbook.model;

import java.util.List;

public class ModelSearchKeywordRespnse {
    
    private List<ModelSearchKeyword> keyword;

    public List<ModelSearchKeyword> getKeyword() {
        return keyword;
    }

    public void setKeyword(List<ModelSearchKeyword> keyword) {
        this.keyword = keyword;
    }
    
    
}
