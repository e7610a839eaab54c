/*
 * Receives a click from one of three popup buttons, one method for each.
 */
package com.torvilia.listenbook.business;

public interface OnPopupClickResponseListener {
	void onClickOneButon();

	void onClickTwoButton();

	void onClickThreeButton();
}
