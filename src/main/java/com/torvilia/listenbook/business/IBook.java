/*
 * Declares the book, account, comment, favourite and feedback requests as one contract. Each
 * method returns its answer as a String and declares HttpUtilException, so every caller must
 * handle a failed request as well as read a text result. Paging methods take a page number and
 * page size pair. The favourite add and remove calls each come in a single-id form and a
 * list-of-ids form.
 */
package com.torvilia.listenbook.business;

import i88.utility.http.HttpUtilException;

import java.util.List;

public interface IBook {
	String getChannels(long pChannelId, String pAlias) throws HttpUtilException;

	/**
	 * Shorter form of the channel paging call, without the tag filter and sort key that the
	 * overload below takes.
	 */
	String getBooksByPage(long pChannelId, int pageNo, int pageSize)
			throws HttpUtilException;

	String getBooksByPage(long pChannelId,
			int pageNo, int pageSize, List<Long> pTagIds, String orderBy)
			throws HttpUtilException;

	String findBooksByPage(String pKeyword, int pageNo,
			int pageSize, String orderBy) throws HttpUtilException;

	String getBook(long pBookId) throws HttpUtilException;

	/**
	 * Takes both a sort key and a separate sort direction, unlike the other paging calls, which
	 * take only orderBy.
	 */
	String getChapterByPage(long pBookId, int pageNo,
			int pageSize, String orderBy, String order)
			throws HttpUtilException;

	String getAudioURL(long bookId, long chapterId) throws HttpUtilException;

	String getFavoriteBook(int pageNo, int pageSize)
			throws HttpUtilException;

	String collectChapterPlayCount(long pChapterId, int pPlayCount,
			int pPlayDuration) throws HttpUtilException;

	String getMyLoveData(int pageNo, int pageSize)
			throws HttpUtilException;

	String getRandomBook(long pChannelId) throws HttpUtilException;

	String getBookByShake() throws HttpUtilException;

	String getFrontPage(long pChannelId, int pTagId,
			int pMaxTotal) throws HttpUtilException;

	String getChannelLabel(long pChannelId) throws HttpUtilException;
	
	/**
	 * 获取热搜词
	 */
	String getHotKeyword() throws HttpUtilException;
	
	String getDefaultInterests() throws HttpUtilException;
	
	/**
	 * Varargs, so it can be called with no interests at all, which passes an empty array.
	 */
	String addSubscriberInterest(int ...userInterest) throws HttpUtilException;
	
	/**
	 * Interests go in as a list of integer ids, unlike addSubscriberInterest, which takes them as
	 * varargs.
	 */
	String guessULike(List<Integer> pInterst,int pageSize,int pageTotal) throws HttpUtilException;
	
	/**
	 * Comments are addressed by a book id together with a collection id, and getNewCommentsByBook
	 * and addComments take the same pair.
	 */
	String getTopCommentsByBook(long bookId,int collectionId ,int pageNo,int pageSize) throws HttpUtilException;
	
	String getNewCommentsByBook(long bookId ,int collectionId  ,int pageNo,int pageSize) throws HttpUtilException;
	
	String addComments(long bookId ,int collectionId   ,String comments) throws HttpUtilException;
	
	String topTheComments(long commentId) throws HttpUtilException;
	
	String getSubscription(int pageNo, int pageSize)
			throws HttpUtilException;
	
	/**
	 * 第三方授权认证
	 * */
	String authenticationByThirdParty(  
			String thirdAccount,//第三方唯一标识
			String thirdAccountType,//第三方 类型
			String v) throws HttpUtilException;
	/**
	 * 通过电子信箱注册
	 * @param email
	 * @param password
	 */
	String registerByemail(String email,String password) throws HttpUtilException;
	/**
	 * 通过电子信箱认证
	 * @param email
	 * @param password
	 */
	String authenticationByEmail(String email,String password) throws HttpUtilException;
	/**
	 * 找回密码
	 * */
	String findPassword(String email) throws HttpUtilException;
	
	/**
	 * 修改昵称
	 * */
	String modifyNickName(String nickName) throws HttpUtilException;
	
	/**
	 * 收藏书籍(多)
	 * 
	 * @param pAudioBookIds
	 */
	String addFavoriteBook(List<Long> pAudioBookIds)
			throws HttpUtilException;

	/**
	 * 收藏书籍(单)
	 * 
	 * @param pAudioBookId
	 */
	String addFavoriteBook(long pAudioBookId) throws HttpUtilException;

	/**
	 * 去除收藏书籍(多)
	 * 
	 * @param pAudioBookIds
	 */
	String removeFavoriteBook(List<Long> pAudioBookIds)
			throws HttpUtilException;

	/**
	 * 去除收藏书籍(单)
	 * 
	 * @param pAudioBookId
	 */
	String removeFavoriteBook(long pAudioBookId) throws HttpUtilException;
	
	String IntegrationEvent(String userBehaviorTag)
			throws HttpUtilException;
	
	/**
	 * 意见反馈
	 * 
	 * @param connect
	 * @param userMessage
	 */
	String addFeedback(String connect, String userMessage)
			throws HttpUtilException;
	
	
}
