/*
 * Holds the backend request paths as string constants, each built by appending a service path to
 * one shared base URL. The segment after service/ groups them: audioBooks, subscriber, comment,
 * interest, app, feedback, authentication, audioBooksV2 and audioRadio. Several names have V2
 * variants that point at separate paths. The class has no state and no methods; a value here can
 * be passed as the pUrl of BookHttpGet.
 */
package com.torvilia.listenbook.http;

/**
 * 类名：HttpUrl<br>
 * 
 * 表述：所有http请求路径<br>
 */
public class HttpUrl {

	/**
	 * Ends with a slash, so each path below is appended without a leading one; every constant is
	 * concatenated from it, so changing it moves all endpoints at once.
	 */
	private static final String BASE_URL = "http://api.booksvc.example:8080/";

    /**
     * Concatenating two compile-time constants gives a constant expression, which the Java
     * compiler inlines into every class that reads it, so those classes must be recompiled after a
     * change here.
     */
    public static final String FIND_BOOK_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooks/findBooksByPage";

    /**
     * Differs from FIND_BOOK_BY_PAGE only by the V2 suffix on the last segment; the two are
     * distinct strings.
     */
    public static final String FIND_BOOK_BY_PAGE_V2 = BASE_URL
            + "audible-book/service/audioBooks/findBooksByPageV2";

    /**
     * The only path under the feedback group.
     */
    public static final String ADD_FEEDBACK = BASE_URL
            + "audible-book/service/feedback/addFeedback";

    /** 验证登录 */
    public static final String AUTHENTICATION_BY_EMAIL = BASE_URL
            + "audible-book/service/authentication/byEmail";

    /** 验证登录 */
    public static final String AUTHENTICATION_BY_THIRDPARTY = BASE_URL
            + "audible-book/service/authentication/byThirdParty";

    /** 注册 */
    public static final String REGISTER = BASE_URL
            + "audible-book/service/subscriber/register";

    /**
     * FIND_PASSWORD and MODIFY_NICK_NAME share the subscriber group with REGISTER and the two
     * integration paths further down.
     */
    public static final String FIND_PASSWORD = BASE_URL
            + "audible-book/service/subscriber/findPassword";

    public static final String MODIFY_NICK_NAME = BASE_URL
            + "audible-book/service/subscriber/modifyNickName";

    /** 首页接口 */
    public static final String GET_FRONT_PAGE = BASE_URL
            + "audible-book/service/audioBooks/getFrontPage";

    /** 首页接口 */
    public static final String GET_FRONT_PAGE_V2 = BASE_URL
            + "audible-book/service/audioBooks/getFrontPageV2";

    /**
     * The last segment is getSdkFrontPage, distinct from both front page paths above.
     */
    public static final String GET_SDK_FRONTPAGE = BASE_URL
            + "audible-book/service/audioBooks/getSdkFrontPage";

    /** 图书详情接口 */
    public static final String GET_BOOK = BASE_URL
            + "audible-book/service/audioBooks/getBook";

    /** 获取收藏的绘本列表 */
    public static final String GET_FAVORITE_BOOKS_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooks/getFavoriteBooksByPage";

    /** 获取收藏的 其它应用 的绘本列表 */
    public static final String GET_TP_FAVORITE_BOOKS_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooks/getTpFavoriteBooksByPage";

    public static final String GET_AUDIO_URL = BASE_URL
            + "audible-book/service/audioBooks/getAudioURL";

    /**
     * Not the same path as FIND_BOOK_BY_PAGE: this one ends in getBooksByPage.
     */
    public static final String GET_BOOK_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooks/getBooksByPage";

    public static final String ADD_FAVORITE_BOOK = BASE_URL
            + "audible-book/service/audioBooks/addFavoriteBook";

    public static final String ADD_TP_FAVORITE_BOOK = BASE_URL
            + "audible-book/service/audioBooks/addTpFavoriteBook";

    public static final String REMOVE_FAVORITE_BOOK = BASE_URL
            + "audible-book/service/audioBooks/removeFavoriteBook";

    /**
     * The last segment is rmTpFavoriteBook, so this string cannot be derived from the constant
     * name as its neighbours can.
     */
    public static final String REMOVE_TP_FAVORITE_BOOK = BASE_URL
            + "audible-book/service/audioBooks/rmTpFavoriteBook";

    public static final String COLLECT_CHAPTER_PLAY_COUNT = BASE_URL
            + "audible-book/service/audioBooks/collectChapterPlayCount";

    /** 摇一摇 */
    public static final String GET_BOOK_BY_SHAKE = BASE_URL
            + "audible-book/service/audioBooks/getBookByShake";

    public static final String GET_SUBSCRIPTION_NO_LOGIN = BASE_URL
            + "audible-book/service/audioBooks/getSubscriptionNoLogin";

    public static final String GET_SUBSCRIPTION = BASE_URL
            + "audible-book/service/audioBooks/getSubscription";

    /**
     * The app group holds only this path and CHECK_UPDATE.
     */
    public static final String GET_LATEST_APP = BASE_URL
        	+ "audible-book/service/app/getLatestApp";

    /** 检查新版本接口 */
    public static final String CHECK_UPDATE = BASE_URL
            + "audible-book/service/app/checkUpdate";

    public static final String GET_CHAPTER_DOWNLOAD = BASE_URL
            + "audible-book/service/audioBooks/getChapterDownload";

    public static final String GET_CHAPTER_PRE_BY_SORT = BASE_URL
            + "audible-book/service/audioBooks/getChapterPreBySort";

    public static final String GET_BOOK_SIMPLE = BASE_URL
            + "audible-book/service/audioBooks/getBookSimple";

    public static final String GET_BOOK_RELATED_RECOMMEND = BASE_URL
            + "audible-book/service/audioBooks/getBookRelatedRecommend";

    public static final String GUESS_U_LIKE = BASE_URL
            + "audible-book/service/audioBooks/guessULike";

    /**
     * Comment paths come in book and chapter pairs for new and top comments; GET_COMMENTS_BY_BOOK
     * below has no chapter twin.
     */
    public static final String GET_NEWCOMMENTS_BY_BOOK = BASE_URL
            + "audible-book/service/comment/getNewCommentsByBook";

    public static final String GET_NEWCOMMENTS_BY_CHAPTER = BASE_URL
            + "audible-book/service/comment/getNewCommentsByChapter";

    public static final String GET_TOPCOMMENTS_BY_BOOK = BASE_URL
            + "audible-book/service/comment/getTopCommentsByBook";

    public static final String GET_TOPCOMMENTS_BY_CHAPTER = BASE_URL
            + "audible-book/service/comment/getTopCommentsByChapter";

    /**
     * The path uses the singular topTheComment, just as ADD_COMMENTS below uses addComment.
     */
    public static final String TOP_THE_COMMENTS = BASE_URL
            + "audible-book/service/comment/topTheComment";

    public static final String ADD_COMMENTS = BASE_URL
            + "audible-book/service/comment/addComment";

    public static final String GET_COMMENTS_BY_BOOK = BASE_URL
            + "audible-book/service/comment/getCommentsByBook";

    /**
     * These two paths are the only ones under the interest group.
     */
    public static final String GET_DEFAULT_INTERESTS = BASE_URL
            + "audible-book/service/interest/getDefaultInterests";

    public static final String ADD_SUBSCRIBER_INTEREST = BASE_URL
            + "audible-book/service/interest/addSubscriberInterest";

    public static final String GET_HOT_KEYWORD = BASE_URL
            + "audible-book/service/audioBooks/getHotKeyword";

    public static final String GET_HOT_KEYWORD_V2 = BASE_URL
            + "audible-book/service/audioBooks/getHotKeywordV2";

    /**
     * The name is singular but the path is getChannels; RADIO_GET_RADIO_TYPE and RADIO_GET_REGIONS
     * hold the identical string, and as equal constant expressions all three are the same interned
     * String.
     */
    public static final String GET_CHANNEL = BASE_URL
            + "audible-book/service/audioBooks/getChannels";

    public static final String GET_CHANNEL_LABEL = BASE_URL
            + "audible-book/service/audioBooks/getChannelLabels";

    public static final String GET_CHANNEL_RANDOM_BOOK = BASE_URL
            + "audible-book/service/audioBooks/getChannelRandomBook";

    /**
     * The only path under audioBooksV2, while its neighbours use audioBooks.
     */
    public static final String GET_CHAPTER_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooksV2/getBookChaptersByPage";

    /** 积分接口 */
    public static final String GET_INTEGRATION = BASE_URL
            + "audible-book/service/subscriber/getIntegration";

    /** 积分接口 */
    public static final String INTEGRATION_EVENT = BASE_URL
            + "audible-book/service/subscriber/integrationEvent";

    /** 广播接口 */
    public static final String GET_RADIO_BY_PAGE = BASE_URL
            + "audible-book/service/audioBooks/getRadioByPage";

    /**
     * Sits under audioBooks, not under the audioRadio group used by RADIO_GET_CHANNEL_BY_TYPE.
     */
    public static final String GET_AUDIO_URL_BY_NUMBER = BASE_URL
            + "audible-book/service/audioBooks/getAudioURLByNumber";

    /** 获取广播方式 */
    public static final String RADIO_GET_RADIO_TYPE = BASE_URL
            + "audible-book/service/audioBooks/getChannels";

    /** 获取广播播放列表 */
    public static final String RADIO_GET_RADIO_PLAY_BILL = BASE_URL
            + "audible-book/service/audioBooks/getRadioPlayMenu";

    /** 获取广播地区 */
    public static final String RADIO_GET_REGIONS = BASE_URL
            + "audible-book/service/audioBooks/getChannels";
    /**
     * 新的广播接口
     */
    public static final String RADIO_GET_CHANNEL_BY_TYPE = BASE_URL
            + "audible-book/service/audioRadio/getChannelsByType";
}
