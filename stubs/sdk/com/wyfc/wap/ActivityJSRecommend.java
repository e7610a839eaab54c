// Stand-in for the must-have apps page of the maker's wap module, which is not part of this
// project: the same page as ActivityJSWrap under its own title.
package com.wyfc.wap;

public class ActivityJSRecommend extends ActivityJSWrap {

	@Override
	protected String getTitleText() {
		return "装机必备";
	}
}
