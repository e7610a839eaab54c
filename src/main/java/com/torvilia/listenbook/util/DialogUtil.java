/*
 * Builds AlertDialogs with one, two or three buttons on a given Activity and shows them at once.
 * The overloads differ only in whether the title, message and button labels are resource ids or
 * strings. The overloads that take a message id resolve it with getString and delegate to the
 * matching string-message overload. Two buttons map to positive and negative; three map to
 * positive, neutral and negative.
 */
package com.torvilia.listenbook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface.OnClickListener;

/**
 * 对话框帮助类
 *
 */
public class DialogUtil 
{
	/********************************** OneBtnDialog ********************************************/
	public static void showOneButtonDialog(Activity context, int titleId, int msgId, int buttonTextId, OnClickListener buttonClickListener, boolean isCancelable)
	{
		// The message id is resolved here so that one builder overload does the work; an unknown
		// resource id throws.
		String msg = context.getString(msgId);
		showOneButtonDialog(context, titleId, msg, buttonTextId, buttonClickListener, isCancelable);
	}

	public static void showOneButtonDialog(Activity context, int titleId, String msg, int buttonTextId, OnClickListener buttonClickListener, boolean isCancelable)
	{
		// Each button dismisses the dialog after its listener runs; a null listener only
		// dismisses.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		// When isCancelable is false, the back key does not close the dialog, so the button is the
		// only way to close it.
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId, buttonClickListener);
		// Builder.show creates and displays the dialog in one step, and nothing is returned, so
		// callers cannot dismiss it themselves.
		dialog.show();
	}

	public static void showOneButtonDialog(Activity context, String titleId, String msg, int buttonTextId, OnClickListener buttonClickListener, boolean isCancelable)
	{
		// The title is a String, but the button label is still a resource id.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId, buttonClickListener);
		dialog.show();
	}

	public static void showOneButtonDialog(Activity context, String titleId, String msg, String buttonTextId, OnClickListener buttonClickListener, boolean isCancelable)
	{
		// In this variant every text is a String, for text built at run time instead of taken from
		// resources.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId, buttonClickListener);
		dialog.show();
	}

	/**********************************  TwoBtnDialog ********************************************/
	/**
	 * 显示两个按钮的提示框
	 * @param context
	 * @param titleId 标题
	 * @param msgId   内容
	 * @param buttonTextId1 按钮1
	 * @param buttonClickListener1	按钮1点击事件
	 * @param buttonTextId2 按钮2
	 * @param buttonClickListener2	按钮2点击事件
	 * @param isCancelable	是否可取消
	 */ 
	public static void showTwoButtonDialog(Activity context, int titleId, int msgId, int buttonTextId1, OnClickListener buttonClickListener1, int buttonTextId2, OnClickListener buttonClickListener2, boolean isCancelable)
	{
		// Delegates to the overload below that takes an int title and a String message.
		String msg = context.getString(msgId);
		showTwoButtonDialog(context, titleId, msg, buttonTextId1, buttonClickListener1, buttonTextId2, buttonClickListener2, isCancelable);
	}

	public static void showTwoButtonDialog(Activity context, int titleId, String msg, int buttonTextId1, OnClickListener buttonClickListener1, int buttonTextId2, OnClickListener buttonClickListener2, boolean isCancelable)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		// Button 1 always becomes the positive button and button 2 the negative one.
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		dialog.setNegativeButton(buttonTextId2, buttonClickListener2);
		dialog.show();
	}

	public static void showTwoButtonDialog(Activity context, int titleId, String msg, int buttonTextId1, OnClickListener buttonClickListener1, String buttonTextId2, OnClickListener buttonClickListener2, boolean isCancelable)
	{
		// Same as the overload above, except the second button label is a String.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		dialog.setNegativeButton(buttonTextId2, buttonClickListener2);
		dialog.show();
	}

	public static void showTwoButtonDialog(Activity context, int titleId, String msg, String buttonTextId1, OnClickListener buttonClickListener1, String buttonTextId2, OnClickListener buttonClickListener2, boolean isCancelable)
	{
		// Both button labels are Strings, while the title is still a resource id.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		dialog.setNegativeButton(buttonTextId2, buttonClickListener2);
		dialog.show();
	}

	/**********************************  ThreeBtnDialog ********************************************/
	public static void showThreeButtonDialog(Activity context, int titleId, int msgId, int buttonTextId1, OnClickListener buttonClickListener1, int buttonTextId2, OnClickListener buttonClickListener2, int buttonTextId3, OnClickListener buttonClickListener3, boolean isCancelable)
	{
		// Resolves the message id, then delegates to the three-button overload that takes int
		// labels.
		String msg = context.getString(msgId);
		showThreeButtonDialog(context, titleId, msg, buttonTextId1, buttonClickListener1, buttonTextId2, buttonClickListener2, buttonTextId3, buttonClickListener3, isCancelable);
	}

	public static void showThreeButtonDialog(Activity context, int titleId, String msg, int buttonTextId1, OnClickListener buttonClickListener1, int buttonTextId2, OnClickListener buttonClickListener2, int buttonTextId3, OnClickListener buttonClickListener3, boolean isCancelable)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleId);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		// The second button takes the neutral slot, the first the positive slot and the third the
		// negative slot.
		dialog.setNeutralButton(buttonTextId2, buttonClickListener2);
		dialog.setNegativeButton(buttonTextId3, buttonClickListener3);
		dialog.show();
	}

	public static void showThreeButtonDialog(Activity context, String title, String msg, String buttonTextId1, OnClickListener buttonClickListener1, String buttonTextId2, OnClickListener buttonClickListener2, String buttonTextId3, OnClickListener buttonClickListener3, boolean isCancelable)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// In this three-button variant every text is a String.
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		dialog.setNeutralButton(buttonTextId2, buttonClickListener2);
		dialog.setNegativeButton(buttonTextId3, buttonClickListener3);
		dialog.show();
	}
	/**********************************  TwoBtnDialog ********************************************/
	public static void showTwoButtonDialog(Activity context, String title, String msg, String buttonTextId1, OnClickListener buttonClickListener1, String buttonTextId2, OnClickListener buttonClickListener2, boolean isCancelable)
	{
		// Same button mapping as the other two-button overloads, but the title is also a String.
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(isCancelable);
		dialog.setPositiveButton(buttonTextId1, buttonClickListener1);
		dialog.setNegativeButton(buttonTextId2, buttonClickListener2);
		// As with the other overloads, the AlertDialog is not returned, so it closes only through
		// its buttons or by cancelling.
		dialog.show();
	}
	
}
