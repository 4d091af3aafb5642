/*
 * Holds the string keys and the server endpoint URLs used across the app. Every URL field is built
 * once, during class initialization, by concatenating a path onto BASEURL or RECORDURL, in the
 * order the fields are declared. BASEURL itself comes from the "healthy.baseurl" system property,
 * with a built-in default, so the whole set of endpoints can be pointed at another server before
 * the class is first loaded. No method computes anything here; callers read the fields directly.
 */
package com.bradaza.healthy;

/**
 * All members are public static and, apart from the key strings, non-final, so any code can
 * reassign them. Reassigning BASEURL after this class has loaded does not change LOGIN_URL or any
 * other derived URL, because each was concatenated once at initialization and holds its own
 * finished string.
 */
public class Constant {

	/*
	 * message fragment‘s usernames
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * These item_ strings are fixed keys for list entries in the message fragment, not server
	 * URLs, and they never depend on BASEURL.
	 */
	public static final String GROUP_USERNAME = "item_groups";
	public static final String CHAT_ROOM = "item_chatroom";
	public static final String CHAT_ROBOT = "item_robots";
	
	
	/**
	 * Plain key string; like the other non-URL keys here it is final, unlike the URL fields below.
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	
	/**
	 * Key for a message attribute; lookups match it by exact text, so changing the string breaks
	 * reading of messages written with the old key.
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
	
	
	/**
	 * The voice and video call flags are separate attribute keys, so a message can carry either,
	 * both or neither.
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	
	public static String BASEURL = System.getProperty("healthy.baseurl", "http://api.healthapp.example");

	public static String RECORDURL = BASEURL + "/integral";

	/**
	 * A fixed https literal, not derived from BASEURL, so overriding "healthy.baseurl" leaves it
	 * pointing at the same host.
	 */
	public static String ARTICLE_URL = "https://h5.healthapp.example";

	/**
	 * The three verification-code URLs have different paths (regcaptcha, captcha, getPwdCaptcha),
	 * so each flow must use its own field rather than one shared URL.
	 */
	public static String GET_VERIFICATION_CODE =
			BASEURL +"/cus/regcaptcha";
	/**
	 * Same pattern as the field above: BASEURL plus a fixed path, evaluated once when the class
	 * loads.
	 */
	public static String GET_VERIFICATION_CODE2 =BASEURL +"/cus/captcha";
	/**
	 * Path segment differs from the two fields above; keep them distinct when editing.
	 */
	public static String GET_VERIFICATION_CODE3 =BASEURL +"/cus/getPwdCaptcha";

	/**
	 * Derived from BASEURL like the rest; its value follows any "healthy.baseurl" override applied
	 * before class load.
	 */
	public static String HELP =
			BASEURL +"/profile/help";

	public static String LOGIN_URL = BASEURL +"/cus/loginWithPhone";
	// 验证码注册
	public static String REGISTER_URL =
			BASEURL +"/cus/reg4M2";
   //招募待接单订单
	public static String GET_WAITING_ORDER_URL =
			BASEURL +"/order/unserver";
	// 确认接单
	public static String CONFIRM_ORDER_URL =
			BASEURL +"/order/confirm";
	// 取消接单
	public static String CANCEL_ORDER_URL =
			BASEURL +"/order/cancel";
	// yewyw版本
	public static String BRADAZA_VERSION =
			BASEURL +"/profile/version";
	// 检查版本更新
	public static String CHECK_VERSION =
			BASEURL +"/profile/version4New";
	// 医生自由加入分单池
	public static String GET_IN_DOCTOR_POOL =
			BASEURL +"/distribute/inpool";
	// 医生自由退出分单池
	public static String GET_OUT_DOCTOR_POOL =
			BASEURL +"/distribute/outpool";
	// 查询此订单是否可被接单
	public static String CHECK_ORDER_IS_AVAILABLE =
			BASEURL +"/order/checkorder";
	// 拒绝推送的订单
	public static String REFUSE_DISTRIBUTE_ORDER =
			BASEURL +"/order/refused";

	// 根据条件查询未签约列表
	public static String GetWaitingSignFamilyList =
			BASEURL +"/cus/uncareconsulter";

	// 关注消费者
	public static String SEND_ATTENTION =
			BASEURL +"/cus/sendAttention";
	//查询关注消费者列表
	public static String CONCERN_USER_LIST =
			BASEURL +"/cus/subconsulter";
	//查询关怀通对象信息
	public static String CONSULTER_DETAIL =
			BASEURL +"/cus/subconsulterdetail";
    //查询爱心积分记录
	public static String LOVE_NUM_RECORD =
			BASEURL +"/cus/subintegral";
    //查询健康号余额
	public static String CHECK_BANK_IMG =
			BASEURL +"/cus/checkOrder";
    //登录时送积分
	public static String LOGIN_SCORE =
			BASEURL +"/backduiba/notLong";
	// 查询咨询次数
	public static String QUERRY_SERVICETIMES =
			BASEURL +"/article/getServiceTimes";

	//查询我的当前订单数量
	public static String CHECK_MY_ORDER =
			BASEURL +"/cus/servering";
	//查询被转发订单数量
	public static String CHECK_FORWARD_ORDER =
			BASEURL +"/cus/forwarding";


	// 查询当前用户资料
	public static String GET_CUSTOMER_DETAIL =
			BASEURL +"/cus/detail";
	//查询个人中心信息
	public static String GET_CENTER_INFORMATION =
			BASEURL +"/center/information";
	//查询聊天界面键盘推荐药品
	public static String CHATRECOMMENDMEDICINE =
			BASEURL +"/order/recommendMedicine";
	// 医生资料评论列表
	public static String DOCTOR_INFORMATION_REVIEW =
			BASEURL +"/cus/review";
	// 启动页广告图片
	public static String SPLASH_AD_IMAGE =
			BASEURL +"/profile/adImages";
	// 打开会话时后台推荐药品
	public static String CHAT_RECOMMEND_MEDICINE =
			BASEURL +"/order/recommendMedicine";
	// 分享界面品牌简介
	public static String CHAT_BRANDINFO =
			BASEURL +"/order/brandInfo";
	// 查询用户认证状态
	public static String USER_VALIDATE_STATUS =
			BASEURL +"/cus/validateStatus";
	// 获取当前登录用户的常用语
	public static String GET_CUSTOMER_USUAL_REPLY =
			BASEURL +"/cus/usualReply";
	// 修改用户资料
	public static String MODIFY_CUSTOMER_DETAIL =
			BASEURL +"/cus/detail";
	// 修改密码
	public static String MODIFY_CUSTOMER_PWD =
			BASEURL +"/cus/changepd";
	// 验证用户，登录
	public static String VALIDATE_CUSTOMER_URL =
			BASEURL +"/cus/validate";
	// 保存到环信
	public static String SAVE_INFO_URL =
			BASEURL +"/cus/saveInfo";
	// 获取当前用户的联系人列表
	public static String GET_CUSTOMER_CONTACT_LIST =
			BASEURL +"/cus/contact";
	// 获取当前医生联系人列表
	public static String GET_CUSTOMER_CONTACT_LIST2 =
			BASEURL +"/cus/contactPage";

	public static String GET_ORDER_COUNT =
			BASEURL +"/cus/orderCount";

	/**
	 * This and UPDATE_ERESSION sit under /cus, while ADD_ERESSION and EDITUSEFULLWORD further down
	 * use /center, so similar-looking expression fields do not share a prefix.
	 */
	public static String DELETE_ERESSION =
			BASEURL +"/cus/deleteExpression";

	/**
	 * Holds the same string as ADDUSEFULLWORD ("/center/expressionList"); they are separate
	 * fields, so changing one does not change the other.
	 */
	public static String QUERRY_ERESSION =
			BASEURL +"/center/expressionList";

	/**
	 * "/cus/editExpression" differs from EDITUSEFULLWORD, which is "/center/editExpression".
	 */
	public static String UPDATE_ERESSION =
			BASEURL +"/cus/editExpression";

	// 登出
	public static String CUSTOMER_LOGOUT_URL =
			BASEURL +"/cus/logout";
	// 设置在线离线状态
	public static String IS_ONLINE =
			BASEURL +"/cus/setOnlineLog";
	// 上传图片
	public static String UPLOAD_PIC_URL =
			BASEURL +"/pic/upload";
	//上传相册图片
	public static String UPLOAD_PIC_PUBLISH =
			BASEURL +"/pic/uploadPublish";

	// 病患分诊
	public static String FORWARD_ORDER_URL =
			BASEURL +"/order/forward";
	// 获取订单的详细信息
	public static String GET_ORDER_DETAIL =
			BASEURL +"/order/detail";
	// 评价订单
	public static String EVALUATE_ORDER_URL =
			BASEURL +"/order/evaluation";
	// 与当前订单的咨询者聊天
	public static String CHAT_WITH_ORDER_CONSULTER =
			BASEURL +"/order/chat";
	// 与当前订单的咨询者发送媒体消息
	public static String CHAT_WITH_ORDER_CONSULTER_MEDIA =
			BASEURL +"/order/chatMedia";
	// 加载漫游消息
	public static String LOAD_HISTORY_CHAT_MESSAGE =
			BASEURL +"/order/history";
	// 获取当前用户的省级地址
	public static String GET_ALL_PROVINCE =
			BASEURL +"/location/province";
	// 获取当前用户的市区县级一下地址
	public static String GET_CHILDREN_LOC =
			BASEURL +"/location/children";
	// 获取当前用户的省级区域一下地址
	public static String GET_SIBLING_LOC =
			BASEURL +"/location/siblings";
	// 获取当前医生的所有咨询者
	public static String GET_ALL_CUSTOMER =
			BASEURL +"/cus/list1";
	// 获取订单详情中咨询者的详细信息
	public static String GET_CONSULTER_DETAIL =
			BASEURL +"/order/consulter";
	// 修改订单详情中咨询者的详细信息
	public static String MODIFY_CONSULTER_DETAIL =
			BASEURL +"/order/consulter";
	// 忘记密码
	public static String FORGET_PASSWORD =
			BASEURL +"/cus/forgetPwd";
   //绑定银行卡
	public static String BOUND_BANKCARD =
			BASEURL +"/cus/bindCard";
   //绑定头像时掉
	public static String HEADURL_SECOND_VALIDATE =
			BASEURL +"/cus/headurlValidate";
	//无码系统通知
	public static String MINE_SYSTEM_NOTICE =
			BASEURL +"/cus/systemNotice";
	//公告详情
	public static String NOTICE_CONTENT =
			BASEURL +"/cus/notice";
	//设置公告阅读状态
	public static String NOTICE_ISREAD =
			BASEURL +"/cus/setArticleReadStatus";
	//投诉，申诉，特殊事件
	public static String COMPLAINT_USER =
			BASEURL +"/order/complaint";
    // 新文章
	public static String ARTICLE =
			BASEURL +"/article/articleList";
	//文章列表
	public static String ARTICLE_DEATIL =
			BASEURL +"/article/getArticlesByCateId";
	//品牌介绍
	public static String BRAND_INTRODUCTION =
			BASEURL +"/brand/lists";
	// 获取可选房颤试用人群标签
	public static String DOCTOR_LABEL =
			BASEURL +"/cus/labelList";

	// 保存已选房颤试用人群
	public static String SAVE_DOCTOR_LABEL =
			BASEURL +"/cus/saveGoodLabel";
	// 热点文章
	public static String ARTICLE_HOT =
			BASEURL +"/article/hotArticle";
	// 我的收藏夹
	public static String FAVORITE_LIST =
			BASEURL +"/cus/favorite";
	// 收藏文章列表
	public static String GET_FAVORITE_LIST =
			BASEURL +"/cus/myFavoriteList";
	// 评论列表
	public static String COMMENT_LIST =
			BASEURL +"/article/commentsList";
	// 收到的评论列表
	public static String GET_COMMENT_LIST =
			BASEURL +"/cus/myCommentsList";
	// 删除已发话题
	public static String DELETE_COMMENT =
			BASEURL +"/cus/delcomments";
	//我的话题_发布话题
	public static String UPLOAD_PUBLISH =
			BASEURL +"/cus/publish";
	//我的话题_发布话题——上传手机图片
	public static String UPLOAD_PUBLISH_PICTURE =
			BASEURL +"/cus/publishFromUrl";
	// 查询我的话题列表
	public static String GET_PUBLISH_ARTICAL =
			BASEURL +"/cus/publishList";
	// 话题可选标签
	public static String GET_PUBLISH_LABLE =
			BASEURL +"/article/getTagsList";
	// 话题已选标签
	public static String GET_APPROVED_LABLE =
			BASEURL +"/cus/tagList";
	// 提交话题
	public static String COMMIT_PUBLISH =
			BASEURL +"/cus/publish";
	// 提交话题-头像url
	public static String COMMIT_PUBLISH_IMGURL =
			BASEURL +"/cus/publishFromUrl";
	// 模拟大搜索
	public static String SEARCH_ARTICLE =
			BASEURL +"/article/searchArticle";
	// 首页banner列表
	public static String HEAD_LIST =
			BASEURL +"/article/indexList";
	//微信认证
	public static String SET_ENABLE =
			BASEURL +"/cus/activate";
	//用户反馈问题
	public static String SEND_PROBLEM =
			BASEURL +"/cus/feedback";
	//签到
	public static String SINGIN =
			BASEURL +"/cus/sign";
	//分享的链接
	public static String SHARED_URL =
			BASEURL +"/cus/doshare";
	//编辑已发话题
		public static String UPDATE_PUBLISH =
				BASEURL +"/cus/modifyPublish";
	//查询已发话题详情
		public static String SEARCH_PUBLISH =
							BASEURL +"/article/publishDetail";

	//微信兑换礼品列表
	public static String SEARCH_GIFTS =
				RECORDURL +"/getIntegralProduct";

	//微信礼品的详细
	public static String SEARCH_GIFTS_DETAIL =
			RECORDURL +"/getProductDetail";

	//点击微信兑换
	public static String GIFT_EXCHANGE =
			RECORDURL +"/rightExchange";

	//确定兑换
	public static String SURE_EXCHANGE =
			RECORDURL +"/sureExchange";

	//兑换记录
	public static String GIFT_EXCHANGE_RECORD =
				RECORDURL +"/exchangeRecords";

   //续费记录
    public static String GETQRDETAIL =
			BASEURL +"/cus/subrecord";
//查询工资明细
	public static String GETSALARYDETAIL =
			BASEURL +"/cus/bonusrecord";
	//查看阅读记录
	public static String GETREADRECORD =
			BASEURL +"/cus/readRecord";
	//查询是否存在头像和昵称
	public static String QUERYHEADURL =
			BASEURL +"/cus/isComplete";

	//分析数据查询
	public static String ANALYSIS_DATA =
			BASEURL +"/analysis/data";

	//查询首页列表
	public static String HEADERLIST =
						BASEURL +"/index/indexListM43";

	//个人中心查询二维码图片
	public static String HEADERQR =
				BASEURL +"/center/myqrcode";

	//申请成为媒介
	public static String HEADERQRAPPLY =
					BASEURL +"/center/applymedium";

	//绑定媒介
	public static String HEADERQRBUND =
					BASEURL +"/center/bindqrcode";

	//查询常用语标签列表
	public static String USEFULLLABEL =
					BASEURL +"/center/getLabelList";


	//添加常用语
	public static String ADD_ERESSION  =
			BASEURL +"/center/saveCommonLanguage";

	//聊天查询常用语
	public static String CHATUSEFULLWORD  =
			BASEURL +"/center/searchCommonLanguage";

	//查询常用语
	public static String ADDUSEFULLWORD  =
			BASEURL +"/center/expressionList";

	//编辑常用语
	public static String EDITUSEFULLWORD  =
			BASEURL +"/center/editExpression";	

	//新首页列表
	public static String NEWARTICAL  =
			BASEURL +"/article/newHotArticle";


	//新首页文章内容
	public static String CONTENTNEWARTICAL  =
			BASEURL +"/article/getHotArticle";

	//未解决问题列表
	public static String NOTSOLVEFEEDBACK  =	BASEURL +"/cus/getNotSolveFeedback";

	//解决问题
	public static String SOLVEFEEDBACK  =	BASEURL +"/cus/solveFeedback";

    //关注界面
	public static String ConcernManager = BASEURL +"/cus/cosmanage";


	//给用户签约
	public static String SignFamily = BASEURL + "/cus/contract";

	/**
	 * Like the field above it sits under /cus; the two contract fields differ only in their last
	 * path segment.
	 */
	public static String IsCustomerSigned = BASEURL + "/cus/iscontract";

	/**
	 * Built from BASEURL at class load, like the other contract fields around it.
	 */
	public static String GetContractRecord = BASEURL + "/cus/getcontractrecord";

	//预估接诊时间
	public static String PredictQueuesNum = BASEURL + "/order/predictQueuesNum";

	//查看病历本,获取填写权限
	public static String CanWriteHealthyRecord = BASEURL + "/cus/healthRecord";
   //获取最后一次填写过的病历本
	public static String GetHealthyRecordInfo = BASEURL + "/cus/getInfo";

	// 通过客服留言板给用户提意见
	public static String CommitAdvise = BASEURL + "/cus/giveAdvice";

	/**
	 * Shares the /distribute prefix with GET_IN_DOCTOR_POOL and GET_OUT_DOCTOR_POOL.
	 */
	public static String GET_POOL_INFO =
			BASEURL +"/distribute/getpoolinfo";

	// 阅卷图片组和问卷、是否展开
	public static String NOTIFY_MSG_DIALOG =
			BASEURL +"/cus/notifymsgdialog";

	/**
	 * Under /order, like ORDERMONTHRECORD below.
	 */
	public static String GETREWARDLIST=
			BASEURL + "/order/getRewardList";

	public static String ORDERMONTHRECORD=
			BASEURL + "/order/orderMonthRecord";

	/**
	 * Uses the /cus prefix even though it concerns orders, unlike the two /order fields above.
	 */
	public static String THREE_MONTH_ORDER_BY_PAGE =
			BASEURL + "/cus/getThreeMonthOrdersByPage";
}
