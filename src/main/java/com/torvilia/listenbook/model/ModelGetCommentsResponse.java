/*
 * Serializable response holding two comment lists, hot comments and regular comments, each null
 * until set.
 */
package com.torvilia.listenbook.model;

import java.io.Serializable;
import java.util.List;

public class ModelGetCommentsResponse implements Serializable {

	private static final long serialVersionUID = 6861648421948480461L;

	/**
	 * Neither list has a default, and each setter keeps the caller's list reference as given.
	 */
	private List<ModelComment> hotComment;
	private List<ModelComment> comment;
	
	public List<ModelComment> getHotComment() {
		return hotComment;
	}
	public void setHotComment(List<ModelComment> hotComment) {
		this.hotComment = hotComment;
	}
	public List<ModelComment> getComment() {
		return comment;
	}
	public void setComment(List<ModelComment> comment) {
		this.comment = comment;
	}
	
	
}
