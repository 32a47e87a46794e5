/*
 * Declares the app's HTTP endpoints as one Retrofit interface, with each method returning an
 * RxJava Flowable of either a typed response wrapper or a raw JSONObject. Many methods carry a
 * Scope annotation with a baseUrl key string, and the rest carry none. Path, query, header and
 * body annotations map each Kotlin parameter onto the request. Kotlin default arguments, filled in
 * at the call site, supply fixed values such as _appId, paging limits and the FUTURE stock type.
 * The interface keeps no state; the companion holds the shared page size and the query name that
 * login uses to mark its request.
 */
package com.zenvora.qzx.util

import com.blankj.utilcode.util.AppUtils
import com.dx168.retrofit.router.Scope
import com.garviria.qxtquote.bean.Category
import com.zenvora.quotechart.model.IndexPermissionData
import com.zenvora.quotechart.model.ProfitBean
import com.zenvora.quotechart.model.QuoteData
import com.zenvora.quotechart.model.SignalDirection
import com.zenvora.qzx.QZXApp
import com.zenvora.qzx.commen.getDeviceId
import com.zenvora.qzx.home.ShortCutBean
import com.zenvora.qzx.home.ThreeLock
import com.zenvora.qzx.model.ADSBean
import com.zenvora.qzx.model.AccountPasswordBody
import com.zenvora.qzx.model.AdvertisingData
import com.zenvora.qzx.model.ArticalBean
import com.zenvora.qzx.model.ArticleDetailData
import com.zenvora.qzx.model.AuthRes
import com.zenvora.qzx.model.BaseUploadContent
import com.zenvora.qzx.model.BindPc
import com.zenvora.qzx.model.BindPcBody
import com.zenvora.qzx.model.BindState
import com.zenvora.qzx.model.BindToken
import com.zenvora.qzx.model.BindingGetuiReq
import com.zenvora.qzx.model.BindingPhoneReq
import com.zenvora.qzx.model.BookStrategy
import com.zenvora.qzx.model.ChatInfo
import com.zenvora.qzx.model.Code
import com.zenvora.qzx.model.CommentRequestBody
import com.zenvora.qzx.model.CommonInfo
import com.zenvora.qzx.model.ConfigsData
import com.zenvora.qzx.model.CurrentUserOpenAccountInfo
import com.zenvora.qzx.model.Deal
import com.zenvora.qzx.model.DealInfo
import com.zenvora.qzx.model.DefaultAccountBody
import com.zenvora.qzx.model.Entrustment
import com.zenvora.qzx.model.ExceptionBean
import com.zenvora.qzx.model.FavorInstItem
import com.zenvora.qzx.model.FeedbackReq
import com.zenvora.qzx.model.FourData
import com.zenvora.qzx.model.FundCompanyDetail
import com.zenvora.qzx.model.FundCompanyInfo
import com.zenvora.qzx.model.FundData
import com.zenvora.qzx.model.FundDetails
import com.zenvora.qzx.model.FundManagerDetail
import com.zenvora.qzx.model.FundProductDetail
import com.zenvora.qzx.model.FundTotalProductBean
import com.zenvora.qzx.model.FundUnit
import com.zenvora.qzx.model.FuturesBean
import com.zenvora.qzx.model.GroupBean
import com.zenvora.qzx.model.HoldPositionReportBean
import com.zenvora.qzx.model.HttpListInfoResp
import com.zenvora.qzx.model.HttpListResp
import com.zenvora.qzx.model.HttpResp
import com.zenvora.qzx.model.HttpResp2
import com.zenvora.qzx.model.InfoDetailBean
import com.zenvora.qzx.model.InformOrderBody
import com.zenvora.qzx.model.InformStopBody
import com.zenvora.qzx.model.InstCode
import com.zenvora.qzx.model.LessonInfo
import com.zenvora.qzx.model.LiveStreamInfo
import com.zenvora.qzx.model.LoginBody
import com.zenvora.qzx.model.LoopInfo
import com.zenvora.qzx.model.MasterInfo
import com.zenvora.qzx.model.MasterInfoStream
import com.zenvora.qzx.model.MasterInfoStreamBody
import com.zenvora.qzx.model.MasterTagInfo
import com.zenvora.qzx.model.MessageBean
import com.zenvora.qzx.model.MessageCount
import com.zenvora.qzx.model.MultiData
import com.zenvora.qzx.model.NTSBean
import com.zenvora.qzx.model.NewsBean
import com.zenvora.qzx.model.PhoneLogin
import com.zenvora.qzx.model.PhoneSecret
import com.zenvora.qzx.model.PositionInfo
import com.zenvora.qzx.model.PositionOrderInfo
import com.zenvora.qzx.model.PositionOrderStatus
import com.zenvora.qzx.model.Positions
import com.zenvora.qzx.model.ProductBody
import com.zenvora.qzx.model.ProfitAndLossData
import com.zenvora.qzx.model.Profits
import com.zenvora.qzx.model.QuantificationIndexInfo
import com.zenvora.qzx.model.QuoteDetailBean
import com.zenvora.qzx.model.QuoteInfoBean
import com.zenvora.qzx.model.QuoteLongShortListBean
import com.zenvora.qzx.model.QuoteRankBean
import com.zenvora.qzx.model.RecommandStrategy
import com.zenvora.qzx.model.RecommandStrategyDetail
import com.zenvora.qzx.model.ReplyBody
import com.zenvora.qzx.model.RequestContent
import com.zenvora.qzx.model.RiskAccountInfo
import com.zenvora.qzx.model.RiskStatus
import com.zenvora.qzx.model.Settlement
import com.zenvora.qzx.model.SmsVerifyReq
import com.zenvora.qzx.model.SocketListResp
import com.zenvora.qzx.model.SocketListResp2
import com.zenvora.qzx.model.SocketResp
import com.zenvora.qzx.model.StrategyApplyBody
import com.zenvora.qzx.model.StrategyBean
import com.zenvora.qzx.model.StrategyBookInfo
import com.zenvora.qzx.model.StrategyCategoryBean
import com.zenvora.qzx.model.StrategyCommentData
import com.zenvora.qzx.model.StrategyDetail
import com.zenvora.qzx.model.StrategyDetailList
import com.zenvora.qzx.model.StrategyDynamicBean
import com.zenvora.qzx.model.StrategyListBody
import com.zenvora.qzx.model.TeacherBean
import com.zenvora.qzx.model.ThreeLockConfig
import com.zenvora.qzx.model.TipsBean
import com.zenvora.qzx.model.Token
import com.zenvora.qzx.model.TradedLog
import com.zenvora.qzx.model.TreasureMap
import com.zenvora.qzx.model.TreasureMapConfig
import com.zenvora.qzx.model.TreasureMapInfo
import com.zenvora.qzx.model.TreasureMapVideo
import com.zenvora.qzx.model.TreasureStrategy
import com.zenvora.qzx.model.TreasureStrictSelect
import com.zenvora.qzx.model.TreasureVetoryList
import com.zenvora.qzx.model.UmengToken
import com.zenvora.qzx.model.UmengVertify
import com.zenvora.qzx.model.User
import com.zenvora.qzx.model.UserActivity
import com.zenvora.qzx.model.UserAgreementData
import com.zenvora.qzx.model.UserAgreementStatus
import com.zenvora.qzx.model.XpushResp
import io.reactivex.Flowable
import java.util.ArrayList
import java.util.HashMap
import okhttp3.RequestBody
import org.json.JSONObject
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation from these annotations at runtime. Several methods share one
 * path and differ only in HTTP verb, scope or response model, so pick a method by its full
 * signature, not by its path alone.
 */
interface HttpService {
    /**
     * Uses the same rc-tokens path as getBindState below: POST with a body here, GET with a device
     * query there.
     */
    @Scope(baseUrl = "qzx_api")
    @POST("mine/remote-control/rc-tokens")
    fun bindPc(@Body bindPcBody: BindPcBody?): Flowable<HttpResp<BindPc>>

    /**
     * A null controllerDeviceId is left out of the URL entirely, because Retrofit skips null query
     * values.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("mine/remote-control/rc-tokens")
    fun getBindState(@Query("controllerDeviceId") controllerDeviceId: String?): Flowable<HttpResp<BindState>>

    @GET("my-account-units/{id}/last-settlement")
    fun latestSettlement(@Path("id") id: Int?): Flowable<HttpResp<Settlement>>

    /**
     * The same path is requested by settingAccount further down, which returns the body as a raw
     * JSONObject instead of a parsed FundUnit.
     */
    @GET("my-account-units/{unit-id}")
    fun getAccountUnitById(@Path("unit-id") id: Int?): Flowable<HttpResp<FundUnit>>

    /**
     * Returns a list wrapper, whereas getAccountUnitById on the same unit returns a single object.
     */
    @GET("my-account-units/{unit-id}/details")
    fun getFundDetail(@Path("unit-id") id: Int?): Flowable<HttpListResp<FundDetails>>

    /**
     * The default argument appends SKIP_HANDLE_401=true under the companion's query name to every
     * login call, unless a caller passes another value.
     */
    @POST("login")
    fun login(@Body req: LoginBody?, @Query(SKIP_HANDLE_401) skip401: String = "true"): Flowable<HttpResp<AuthRes>>

    /**
     * Posted under the xgt_api scope, unlike the unscoped login above.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("sms-verify")
    fun verifySms(@Body req: SmsVerifyReq?): Flowable<HttpResp<Code>>

    //绑定手机号
    @Scope(baseUrl = "xgt_api")
    @POST("my-profile/phone")
    fun bindingPhone(@Body req: BindingPhoneReq?): Flowable<HttpResp<PhoneSecret>>

    //获取短信
    @Scope(baseUrl = "xgt_api")
    @GET("sms-verify/send/v1")
    fun getSms(
        @Header("scene") scene: String,
        @Header("token") token: String,
        @Header("sig") sig: String,
        @Header("sessionId") sessionId: String,
        @Query("phone") phone: String?,
        @Query("usage") usage: String = "qzx"
    ): Flowable<HttpResp<Token>>

    //获取临时token
    @Scope(baseUrl = "xgt_api")
    @GET("my-jwt")
    fun getToken(): Flowable<HttpResp<Token>>

    //获取用户个人信息
    @Scope(baseUrl = "xgt_api")
    @GET("me")
    fun getUserInfo(@Query("_token") token: String? = "", @Query("_appId") appId: String? = "qzx-app"): Flowable<HttpResp<User>>

    //资讯
    @GET("public/feed-streams/{type}")
    fun getInfos(
        @Path("type") type: String?,
        @Query("types") types: String = "",
        @Query("tags") tags: String = "",
        @Query("tags") tag2: String = "",
        @Query("isPinned") isPinned: Boolean = false,
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("_appId") appid: String = "qzx-app",
        @Query("needrate") needrate: Boolean? = null
    ): Flowable<HttpListInfoResp<NewsBean>>

    //资讯
    @GET("public/feed-streams/{type}")
    fun getInfoNews(
        @Path("type") type: String?,
        @Query("timestamp") timestamp: Long,
        @Query("types") types: String = "",
        @Query("tags") tags: String = "",
        @Query("tags") tag2: String = "",
        @Query("isPinned") isPinned: Boolean = false,
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("_appId") appid: String = "qzx-app",
        @Query("needrate") needrate: Boolean? = null
    ): Flowable<HttpListInfoResp<NewsBean>>

    /**
     * Returned as a raw JSONObject, so callers parse the fields themselves.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-app/hq-correlations")
    fun getQzxCorrelations(): Flowable<JSONObject>

    /**
     * subjectId and direction default to null, which leaves both out of the query; passing either
     * one narrows the request.
     */
    @GET("my-account-units/{unit-id}/positions")
    fun getPositionsList(
        @Path("unit-id") id: Int?,
        @Query("subjectId") subjectId: String? = null,
        @Query("direction") direction: String? = null
    ): Flowable<HttpListInfoResp<Positions>>

    /**
     * status has no default and must be given. parseStatus is sent as true unless the caller
     * overrides it.
     */
    @GET("my-account-units/{unit-id}/entrustments")
    fun getEntrustmentsList(
        @Path("unit-id") id: Int?,
        @Query("status") status: String,
        @Query("parseStatus") parseStatus: Boolean = true
    ): Flowable<HttpListInfoResp<Entrustment>>

    /**
     * The unit id here is a non-null Int, so this call cannot hit the null-path rejection that the
     * nullable siblings can.
     */
    @GET("my-account-units/{unit-id}/deals")
    fun getDealsList(@Path("unit-id") id: Int): Flowable<HttpListInfoResp<Deal>>

    /**
     * Shares its path with getEntrustmentsList: the GET lists entrustments and this POST sends an
     * InformOrderBody to the same collection.
     */
    @POST("my-account-units/{unit-id}/entrustments")
    fun updateEntrustmentsList(
        @Path("unit-id") id: Int?,
        @Body body: InformOrderBody
    ): Flowable<HttpResp<PositionOrderInfo>>

    // 取消委托
    @POST("my-account-units/{unit-id}/entrustments/{id}/cancel")
    fun cancelEntrustmentsList(
        @Path("unit-id") unitId: Int?,
        @Path("id") id: Long?
    ): Flowable<JSONObject>

    /**
     * Limit defaults to 7 instead of the shared page size, and the response elements are plain
     * Long values.
     */
    @GET("my-account-units/{unit-id}/trading-logs-date")
    fun getTradingLogDateList(
        @Path("unit-id") id: Int,
        @Query("limit") limit: Int = 7
    ): Flowable<HttpListResp<Long>>

    /**
     * The unit goes in the query here, not the path, so a null unitId or date is simply omitted.
     * Pages run on offset and limit: with the defaults the first page is offset 0, limit 10, and
     * the next is offset 10.
     */
    @GET("my-account-units/settlements")
    fun getSettlement(
        @Query("unitId") id: Int? = null,
        @Query("date") date: String? = null, @Query("offset") offset: Int = 0, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE
    ): Flowable<HttpListInfoResp<Settlement>>

    /**
     * date comes after the defaulted limit and has no default, so callers must pass it by name to
     * keep limit at 10.
     */
    @GET("my-account-units/{unit-id}/trading-logs")
    fun getTradingLogList(
        @Path("unit-id") id: Int,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("date") date: String
    ): Flowable<HttpListInfoResp<TradedLog>>

    //委托单状态
    @GET("my-account-units/{unit-id}/entrustments/{id}")
    fun getEntrustmentStatus(
        @Path("unit-id") unitId: Int,
        @Path("id") id: Long
    ): Flowable<HttpResp<PositionOrderStatus>>

    //请求流式行情
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryZl")
    fun queryZl(@Query("p") p: String): Flowable<SocketListResp<QuoteInfoBean>>

    //获取当前持仓
    @GET("strategies/{strategy-id}/positions")
    fun getCurrentPosition(
        @Path("strategy-id") strategyId: Int
    ): Flowable<HttpListInfoResp<PositionInfo>>

    //历史持仓
    @GET("strategies/{strategy-id}/trading-logs")
    fun getHistoryPosition(
        @Path("strategy-id") strategyId: Int,
        @Query("period") period: String = "",
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<DealInfo>>

    // 查询账户异常
    @Scope(baseUrl = "exception_api")
    @GET("mine/trading-account")
    fun checkAccountState(): Flowable<HttpResp<ExceptionBean>>

    /**
     * Like the other exception_api calls below, it takes no arguments and parses into the same
     * ExceptionBean wrapper.
     */
    @Scope(baseUrl = "exception_api")
    @GET("mine/exceptions")
    fun myExceptionList(): Flowable<HttpResp<ExceptionBean>>

    /**
     * Lists solutions; getSolutionResult and confirmSolution below address a single one by its id
     * in the path.
     */
    @Scope(baseUrl = "exception_api")
    @GET("mine/exception-solutions")
    fun myExceptionSolution(): Flowable<HttpResp<ExceptionBean>>

    /**
     * Same path as confirmSolution: GET reads the solution and PUT confirms it.
     */
    @Scope(baseUrl = "exception_api")
    @GET("mine/exception-solutions/{solutionId}")
    fun getSolutionResult(@Path("solutionId") solutionId: String?): Flowable<HttpResp<ExceptionBean>>

    @Scope(baseUrl = "exception_api")
    @PUT("mine/exception-solutions/{solutionId}")
    fun confirmSolution(@Path("solutionId") solutionId: String?): Flowable<HttpResp<ExceptionBean>>


    /**
     * The response is a bare list, not one of the HttpResp wrappers. The limit is sent as the text
     * "30" because the parameter is a String.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("qzx-indicator/indicators/fxsq/signals")
    fun getTripleSignal(@Query("product") product: String, @Query("period") period: String?, @Query("limit") limit: String = "30", @Query("t") t: String = ""):
            Flowable<List<SignalDirection>>

    //搜索产品
    @POST("my-search-product")
    fun searchReport(@Body product: ProductBody): Flowable<JSONObject>

    //用户行为上报
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("userActivityUpload")
    @Scope(baseUrl = "xgt_api")
    @POST("user-activities")
    fun userActivityUpload(@Body activity: UserActivity, @Query("_appId") appid: String = "qzx-app"): Flowable<JSONObject>

    /**
     * Equivalent to getConfigsByModule("qzx-app", "common"): both use the xgt_api scope and the
     * configs/{module}/{key} template.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-app/common")
    fun getCommonConfig(): Flowable<JSONObject>

    //问题反馈上传
    @Scope(baseUrl = "xgt_api")
    @POST("complaints")
    fun uploadComplaints(@Body req: FeedbackReq): Flowable<HttpResp<JSONObject>>

    //detail
    @Scope(baseUrl = "xgt_api")
    @GET("articles/{article-id}")
    fun getMasterInfoDetail(@Path("article-id") articleId: String?): Flowable<HttpResp<MasterInfoStreamBody>>

    //团队
    @Scope(baseUrl = "xgt_api")
    @GET("v2/communities")
    fun getMasterList(@Query("offset") offset: Int = 0, @Query("limit") limit: Int = 100): Flowable<HttpListInfoResp<MasterInfo>>

    // 获取分区类别列表
    @Scope(baseUrl = "xgt_api")
    @GET("v2/communities/types")
    fun getMasterTagInfo(): Flowable<HttpListResp<MasterTagInfo>>

    // 根据 分区id获取四条一组的资讯内容
    @Scope(baseUrl = "xgt_api")
    @GET("communities/{communityId}/feeds?")
    fun getMultiInfo(
        @Path("communityId") communityId: String? = null,
        @Query("timestamp") timestamp: Long? = null,
        @Query("types") types: String? = null,
        @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<MultiData>>

    //分区详情页面  获取分区列表
    @Scope(baseUrl = "xgt_api")
    @GET("communities/{communityId}/feeds")
    fun getMasterInfoStream(
        @Path("communityId") communityId: String? = null,
        @Query("timestamp") timestamp: Long? = null,
        @Query("types") types: String? = null,
        @Query("limit") limit: Int
    ): Flowable<HttpListInfoResp<MasterInfoStream>>

    /**
     * Replies with XpushResp instead of the HttpResp wrappers used elsewhere; the unbind call
     * below uses a DELETE with query parameters.
     */
    @Scope(baseUrl = "xpush_api")
    @POST("api/qzx-app/device/token/binding")
    fun bindGeTui(@Body req: BindingGetuiReq?): Flowable<XpushResp>

    /**
     * Either argument, if null, is dropped from the query, so the request can go out with only one
     * of the two identifiers.
     */
    @Scope(baseUrl = "xpush_api")
    @DELETE("api/qzx-app/device/token/unbinding")
    fun unBindGeTui(@Query("userId") userId: String?, @Query("deviceToken") deviceToken: String?): Flowable<JSONObject?>

    // 社区 获取用户基本信息
    @Scope(baseUrl = "xgt_api")
    @GET("communities/{id}")
    fun getTeacherBaseInfo(@Path("id") id: String?): Flowable<HttpResp<TeacherBean>>

    /**
     * Path placeholders are matched by name, not by order, so subjectType fills the first segment
     * even though it is the second argument. The default limit of 999 asks for everything in one
     * request.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("comments/{subject-type}/{subject-id}")
    fun getComments(
        @Path("subject-id") subjectId: String?,
        @Path("subject-type") subjectType: String?,
        @Query("timestamp") timestamp: Long = 0,
        @Query("limit") limit: Int = 999
    ): Flowable<HttpListResp<InfoDetailBean>>

    //文件上传
    @Scope(baseUrl = "upload_api")
    @POST("file")
    fun upLoadFile(@Body body: RequestBody?): Flowable<JSONObject?>

    //评论
    @Scope(baseUrl = "xgt_api")
    @POST("comments/{object-type}/{object-id}")
    fun sendComment(
        @Path("object-type") type: String?,
        @Path("object-id") id: String?,
        @Body commentRequestBody: CommentRequestBody?
    ): Flowable<HttpResp<InfoDetailBean>>

    //评论
    @Scope(baseUrl = "xgt_api")
    @POST("comments/{object-type}/{object-id}")
    fun sendComment(
        @Path("object-type") type: String,
        @Path("object-id") id: Int,
        @Body comment: ReplyBody
    ): Flowable<HttpResp<ReplyBody>>

    /**
     * General form of the fixed configs/... endpoints; any module and key pair can be fetched as
     * raw JSON through it.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/{module}/{key}")
    fun getConfigsByModule(@Path("module") module: String?, @Path("key") key: String?): Flowable<JSONObject>

    /**
     * A fixed config path parsed into FourData, unlike the raw JSON that getConfigsByModule
     * returns.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qsb-app-homepage/service-statement-v2")
    fun getFourIconInfo(): Flowable<HttpResp<FourData>>

    /**
     * timestamp (sent as offset) is required even though limit before it has a default, so it must
     * be passed by name to keep limit at 10. A null timestamp is omitted from the URL.
     */
    @GET("frontpage/notices")
    fun getTopNotice(
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("offset") timestamp: Long?,
        @Query("recommendStatus") recommendStatus: String? = null
    ): Flowable<HttpListInfoResp<NTSBean>>


    /**
     * An overload of the getComments above, chosen by the argument types (String and Int here,
     * nullable Strings there). Each element of authorRole becomes its own authorRole query
     * parameter, for example two roles give two repeated parameters. A null timestamp is omitted.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("comments/{object-type}/{object-id}")
    fun getComments(
        @Path("object-type") type: String,
        @Path("object-id") id: Int,
        @Query("timestamp") timestamp: Long? = null,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("authorRole") authorRole: ArrayList<String>,
        @Query("dir") dir: String = "desc",
        @Query("op") op: String = "lt"
    ): Flowable<HttpListResp<ChatInfo>>

    // 获取直播流地址
    @Scope(baseUrl = "xgt_api")
    @GET("lessons/{id}/webcast-streams")
    fun getLiveStream(@Path("id") lessonId: Long?): Flowable<HttpResp<LiveStreamInfo>>

    // 获取有礼课程列表
    @Scope(baseUrl = "xgt_api")
    @GET("courses/{course-id}/lessons")
    fun getCourseLessons(
        @Path("course-id") courseId: Long?,
        @Query("order") order: String = "desc",
        @Query("__page") page: Int = 0,
        @Query("offset") offset: Int = page * DEFAULT_PAGE_SIZE,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE
    ): Flowable<HttpListInfoResp<LessonInfo>>

    /**
     * The timestamp is required, and the count comes back as raw JSON for the caller to read.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("comments/{object-type}/{object-id}/msg-count")
    fun getNewsNum(
        @Path("object-type") objectType: String,
        @Path("object-id") objectId: Int,
        @Query("timestamp") timestamp: Long
    ): Flowable<JSONObject>

    /**
     * Config values come wrapped in ConfigsData, the same shape used by the lock, treasure-map and
     * agreement config calls.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-app/strategy-recommend")
    fun getRecommandStrategy(): Flowable<HttpResp<ConfigsData<RecommandStrategy>>>

    //旗舰店策略
    @Scope(baseUrl = "qzx_api")
    @GET("v2/public/strategies")
    fun getStrategyList(
        @Query("products") products: String,
        @Query("systems") systems: String, @Query("funds") funds: String, @Query("types") types: String,
        @Query("status") status: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("_appId") appid: String = "qzx-pc"
    ): Flowable<HttpListInfoResp<StrategyDetailList>>

    /**
     * getMyIndicators sends this exact request but parses the list into IndexPermissionData
     * instead.
     */
    @GET("my-indicators")
    fun getQuantificationIndex(): Flowable<HttpListResp<QuantificationIndexInfo>>

    //新闻消息推送
    @GET("message/count")
    fun getNotifyNewsNum(
        @Query("type") objectType: String,
        @Query("timestamp") timestamp: Long,
        @Query("strategyId") strategyId: Int? = null
    ): Flowable<JSONObject>

    //新闻消息推送
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx/newsConfigs")
    fun getNewsConfig(): Flowable<JSONObject>

    /**
     * getTreasureStrategy requests the same public/strategies/{id} path under the same scope,
     * without _appId and into a different model.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/strategies/{id}")
    fun getStrategyDetail(@Path("id") id: String, @Query("_appId") appid: String = "qzx-app"): Flowable<HttpResp<StrategyDetail>>

    /**
     * Both ids are optional queries, and a null one is omitted. offset 0 with limit 999 requests
     * all entries at once.
     */
    @GET("public/strategies-explain")
    fun getStrategyComment(
        @Query("strategyId") strategyId: String?,
        @Query("signalId") signalId: String?,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 999
    ): Flowable<HttpResp<StrategyCommentData>>

    //顶部公告轮播
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qsb-app/common")
    fun getMarketLoopTime(): Flowable<HttpResp<LoopInfo>>

    /**
     * Unscoped and under strategies/, separate from the public/strategies detail calls, and the id
     * is a non-null Int.
     */
    @GET("strategies/{strategyId}")
    fun getStrategiesDetail(@Path("strategyId") strategyId: Int): Flowable<HttpResp<StrategyBean>>

    /**
     * Raw JSON, so the mapping's structure is read by the caller.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-treasure-map/product-to-strategies-mapping")
    fun getTreasureStrategyIds(): Flowable<JSONObject>

    /**
     * Identical in scope, path and query to queryGateWay, and both return the raw JSONObject.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("mine/client-configs")
    fun getConfig(@Query("_appId") appId: String? = "qzx-app"): Flowable<JSONObject>

    //填写体验码
    @Scope(baseUrl = "qzx_api")
    @POST("public/trial-indicator")
    fun applyUserIndex(@Query("code") code: String?, @Query("days") days: String?, @Query("_appId") appid: String = "qzx-app"): Flowable<JSONObject>

    //停止策略
    @POST("my-account-units/{strategy-id}/pause")
    fun stopStrategy(@Path("strategy-id") strategyId: Int): Flowable<JSONObject>

    /**
     * A POST with no body; the strategy id in the path is the only input.
     */
    @POST("strategies/{strategy-id}/apply")
    fun postPermission(@Path("strategy-id") strategyId: Int): Flowable<JSONObject>

    /**
     * The JvmName equals the Kotlin name, so the JVM method name does not change. The suppression
     * lets the annotation sit on an interface member.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getAllShortCuts")
    @Scope(baseUrl = "xgt_api")
    @GET("frontpage/ads/app-qzx-shortcuts-more")
    fun getAllShortCuts(@Query("_appId") appid: String = "qzx-app"): Flowable<HttpListResp<ShortCutBean>>

    /**
     * Same response model as getAllShortCuts, but a different frontpage/ads location.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("getShortCuts")
    @Scope(baseUrl = "xgt_api")
    @GET("frontpage/ads/app-qzx-index-shortcuts-v2")
    fun getShortCuts(@Query("_appId") appid: String = "qzx-app"): Flowable<HttpListResp<ShortCutBean>>

    //主策略列表
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("queryMainStrategies")
    @Scope(baseUrl = "qzx_api")
    @GET("v2/mine/strategies")
    fun queryMainStrategies(): Flowable<JSONObject>

    //三锁配置表
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx/tripleLock")
    fun getLockConfig(): Flowable<HttpResp<ConfigsData<ThreeLockConfig>>>

    /**
     * The default asks for four groups at once as one comma-joined value. The result maps string
     * keys to GroupBean lists.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/tags/groups")
    fun getGroupData(
        @Query("groups") groups: String =
        "strategy-label-system-group,strategy-label-product-group,strategy-label-type-group,strategy-label-funds-group",
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp<Map<String, ArrayList<GroupBean>>>>

    /**
     * Same endpoint as getGroupData, differing only in the default group names, which carry a mgr-
     * prefix.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/tags/groups")
    fun getGroupData2(
        @Query("groups") groups: String =
        "mgr-strategy-label-system-group-mgr,mgr-strategy-label-product-group,mgr-strategy-label-type-group,mgr-strategy-label-funds-group",
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp<Map<String, ArrayList<GroupBean>>>>

    //Treasure-map请求相关
    @Scope(baseUrl = "qzx_api")
    @GET("public/strategies/treasure-map")
    fun getTreasureMapList(@Query("continuous") continuous: String? = ""): Flowable<HttpListResp<TreasureMap>>

    //Treasure-Map 配置信息
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx/treasure-map")
    fun getTreasureConfig(): Flowable<HttpResp<ConfigsData<TreasureMapConfig>>>

    //Treasure-map配置信息
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-treasure-map/winning-probability")
    fun getTreasureVetoryList(): Flowable<HttpResp<ConfigsData<TreasureVetoryList>>>

    /**
     * Uses the same communities/{id}/feeds template as getMasterInfoStream, but types defaults to
     * article and limit is nullable. A null limit or timestamp is left out of the query.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("communities/{id}/feeds")
    fun getTreasureInfo(
        @Path("id") id: String?,
        @Query("timestamp") timestamp: Long?,
        @Query("types") types: String? = "article",
        @Query("limit") limit: Int? = DEFAULT_PAGE_SIZE
    ):
            Flowable<HttpListInfoResp<TreasureMapInfo>>

    /**
     * The product goes in the path and its name in the query. A null product fails at the path,
     * while a null name is just omitted.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/strategies/treasure-map/{product}")
    fun getTreasureResult(@Path("product") product: String?, @Query("name") productName: String?): Flowable<HttpResp<TreasureMap>>

    /**
     * Same template as getCourseLessons, but offset does not derive from page here:
     * getTreasureVideo(page = 2) still sends offset 0, with limit 1 in descending order.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("courses/{course-id}/lessons")
    fun getTreasureVideo(
        @Path("course-id") courseId: Long? = 6579,
        @Query("order") order: String = "desc",
        @Query("__page") page: Int = 0,
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = 1
    ): Flowable<HttpListInfoResp<TreasureMapVideo>>

    /**
     * Unscoped list under frontpage; it takes no parameters.
     */
    @GET("frontpage/strategy-categories")
    fun getStrategies(): Flowable<HttpListInfoResp<StrategyCategoryBean>>

    /**
     * Same request as getQuantificationIndex; see there.
     */
    @GET("my-indicators")
    fun getMyIndicators(): Flowable<HttpListResp<IndexPermissionData>>

    /**
     * Fixed config path parsed directly into TipsBean.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx/tips")
    fun getIndexTips(): Flowable<HttpResp<TipsBean>>

    /**
     * Unscoped list under frontpage; it takes no parameters.
     */
    @GET("frontpage/futures-contracts")
    fun getFutures(): Flowable<HttpListInfoResp<FuturesBean>>

    /**
     * First-page form of the strict-selection feed: no timestamp is sent. getMoreStrictSelect adds
     * one for later pages.
     */
    @GET("public/feeds/qzx-treasure-strict-selection ")
    fun getStrictSelect(
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE, @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp<TreasureStrictSelect>>

    /**
     * Differs from getStrictSelect only by the required timestamp; direction stays earlier.
     */
    @GET("public/feeds/qzx-treasure-strict-selection ")
    fun getMoreStrictSelect(
        @Query("timestamp") timestamp: Long,
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE, @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp<TreasureStrictSelect>>

    /**
     * userRiskId is a required Int, sent as a query parameter.
     */
    @GET("risk-control/mine/user-risk-details/count")
    fun getUserRiskAccountInfo(
        @Query("userRiskId") userRiskId: Int
    ): Flowable<HttpListResp<RiskAccountInfo>>

    /**
     * id defaults to 1, as in the two mine/agreements calls below, so callers that omit it all
     * address agreement 1.
     */
    @GET("public/agreements/{id}")
    fun getUserCloudAgreement(@Path("id") id: Int = 1): Flowable<JSONObject>

    /**
     * GET on phone-auth/sms carries only the phone number. vertifyUmengSms posts a body to the
     * same path.
     */
    @GET("phone-auth/sms")
    fun sendUmengSms(@Query("phone") phone: String): Flowable<JSONObject>

    /**
     * Same path as sendUmengSms, but a POST with an UmengVertify body, returning a wrapped
     * PhoneLogin.
     */
    @POST("phone-auth/sms")
    fun vertifyUmengSms(@Body umengVertify: UmengVertify): Flowable<HttpResp<PhoneLogin>>

    /**
     * Returns the same wrapped PhoneLogin as the SMS verification.
     */
    @POST("phone-auth")
    fun getUmengToken(@Body umengToken: UmengToken): Flowable<HttpResp<PhoneLogin>>

    /**
     * A null BindToken is allowed by the signature; the reply is raw JSON.
     */
    @POST("phone-auth/upgrade")
    fun bindToken(@Body token: BindToken?): Flowable<JSONObject>

    /**
     * Agreement text comes from config, while the user's status comes from the mine/agreements
     * calls below.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("configs/qzx-app/register-agreement-v2")
    fun getUserAgreement(): Flowable<HttpResp<ConfigsData<UserAgreementData>>>

    /**
     * The GET pairs with the PUT below on the same path; both default id to 1.
     */
    @GET("mine/agreements/{id}")
    fun getUserAgreementStatus(
        @Path("id") id: Int = 1
    ): Flowable<HttpResp<UserAgreementStatus>>

    /**
     * The body comes before the defaulted path id, so setUserAgreementStatus(map) updates
     * agreement 1.
     */
    @PUT("mine/agreements/{id}")
    fun setUserAgreementStatus(
        @Body map: HashMap<String, String>,
        @Path("id") id: Int = 1
    ): Flowable<HttpResp<UserAgreementStatus>>

    /**
     * Returns AuthRes without the HttpResp wrapper that login uses, so the two results are parsed
     * differently.
     */
    @Scope(baseUrl = "oauth_api")
    @GET("client-callback/wechat/qzx-app")
    fun wechatAuth(
        @Query("code") code: String?,
        @Query("t_appMarket") channel: String?
    ): Flowable<AuthRes>

    // 预约策略
    @Scope(baseUrl = "xgt_api")
    @POST("games/{id}/my-records")
    fun subStrategyApply(
        @Path("id") id: String? = "qzx_treasure_map_20201203",
        @Body strategyApplyBody: StrategyApplyBody
    ): Flowable<JSONObject>

    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and drops any
     * path part of the base URL. SIGN, APPID and TIMESTAMP come from the caller as headers.
     */
    @Scope(baseUrl = "quote_http")
    @POST("/ctp/queryInstCode")
    fun queryInstCode(
        @Header("SIGN") sign: String,
        @Header("APPID") appId: String,
        @Header("TIMESTAMP") timestamp: String,
        @Body p: InstCode
    ): Flowable<QuoteData<Category>>

    /**
     * Uses the hq_http scope, unlike the socket_http ctp queries below, with the same p query and
     * SocketListResp wrapper.
     */
    @Scope(baseUrl = "hq_http")
    @GET("ctp/queryDaySnapshot")
    fun queryDaySnapshot(@Query("p") p: String): Flowable<SocketListResp<QuoteDetailBean>>

    /**
     * Duplicates getConfig exactly; see there.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("mine/client-configs")
    fun queryGateWay(@Query("_appId") appId: String? = "qzx-app"): Flowable<JSONObject>

    /**
     * The URL puts targetType before targetId whatever the argument order, because placeholders
     * match by name. cancelAttention deletes at the same path.
     */
    @PUT("my-favorites/{target-type}/{target-id}")
    fun addAttention(
        @Path("target-id") targetId: String?,
        @Path("target-type") targetType: String?
    ): Flowable<JSONObject>

    /**
     * The DELETE counterpart of addAttention on the identical path.
     */
    @DELETE("my-favorites/{target-type}/{target-id}")
    fun cancelAttention(
        @Path("target-id") targetId: String?,
        @Path("target-type") targetType: String?
    ): Flowable<JSONObject>

    /**
     * offset and limit have no defaults, so every caller chooses the page. type defaults to
     * FUTURE, as in all favorite-stock calls.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("my-favorite-stocks")
    fun getFavorStocks(
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("type") type: String = "FUTURE"
    ): Flowable<HttpListInfoResp<FavorInstItem>>

    /**
     * The stock id is sent as a query, not a body, and a null id is omitted.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("my-favorite-stocks")
    fun addFavorStock(@Query("stockId") stockId: String?, @Query("type") type: String = "FUTURE"): Flowable<HttpResp<String>>

    /**
     * Each id in the list becomes a separate stockId parameter, so two ids give two parameters. A
     * null list sends none.
     */
    @Scope(baseUrl = "xgt_api")
    @DELETE("my-favorite-stocks")
    fun removeFavorStock(
        @Query("stockId") stockId: List<String>?,
        @Query("type") type: String = "FUTURE"
    ): Flowable<HttpResp<String>>

    /**
     * Same top-setting path as removeStockTop: POST sets, DELETE clears.
     */
    @Scope(baseUrl = "xgt_api")
    @POST("my-favorite-stocks/top-setting")
    fun addStockTop(@Query("stockId") stockId: String?, @Query("type") type: String = "FUTURE"):
            Flowable<HttpResp<String>>

    /**
     * DELETE counterpart of addStockTop, taking the same query parameters.
     */
    @Scope(baseUrl = "xgt_api")
    @DELETE("my-favorite-stocks/top-setting")
    fun removeStockTop(@Query("stockId") stockId: String?, @Query("type") type: String = "FUTURE"):
            Flowable<HttpResp<String>>

    /**
     * Like the other socket_http ctp queries, it takes its input as one p query string.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryLsIntRatio")
    fun queryLsIntRatio(@Query("p") p: String): Flowable<SocketListResp<QuoteLongShortListBean>>

    /**
     * Same p-string pattern, parsed into QuoteRankBean entries.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryBd")
    fun queryBd(@Query("p") p: String): Flowable<SocketListResp<QuoteRankBean>>

    /**
     * Same p-string pattern, parsed into HoldPositionReportBean entries.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryCd")
    fun queryCd(@Query("p") p: String): Flowable<SocketListResp<HoldPositionReportBean>>

    /**
     * This call and the two below take no arguments and all parse into SocketListResp2 of
     * FundData.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundCompany")
    fun queryFundCompany(): Flowable<SocketListResp2<FundData>>

    /**
     * Same shape as queryFundCompany, at a different ctp path.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundSecurity")
    fun queryFundSecurity(): Flowable<SocketListResp2<FundData>>

    /**
     * Same shape as queryFundCompany, at a different ctp path.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundManager")
    fun queryFundManager(): Flowable<SocketListResp2<FundData>>

    /**
     * Single-object SocketResp, unlike the list wrappers around it.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundCompanyDetail")
    fun queryFundCompanyDetail(@Query("p") p: String): Flowable<SocketResp<FundCompanyDetail>>

    /**
     * Single-object SocketResp, like queryFundCompanyDetail.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundManagerDetail")
    fun queryFundManagerDetail(@Query("p") p: String): Flowable<SocketResp<FundManagerDetail>>

    /**
     * List form SocketListResp2, keyed by the p string.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundCompanyProduct")
    fun queryFundCompanyProduct(@Query("p") p: String): Flowable<SocketListResp2<FundCompanyInfo>>

    /**
     * List form SocketListResp2, keyed by the p string.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundSecurityDetail")
    fun queryFundSecurityDetail(@Query("p") p: String): Flowable<SocketListResp2<FundProductDetail>>

    /**
     * No arguments, with a single-object SocketResp result.
     */
    @Scope(baseUrl = "socket_http")
    @GET("ctp/queryFundTotalProduct")
    fun queryFundTotalProduct(): Flowable<SocketResp<FundTotalProductBean>>

    /**
     * range has no default and must be given. _appId defaults to qzx-app.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/strategies/{id}/profit-and-loss-history")
    fun getProfitHistory(
        @Path("id") id: String,
        @Query("range") range: String, @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpListInfoResp<ProfitBean>>

    /**
     * The timestamp goes out as the String query t and is required, with direction earlier and
     * paging by offset and limit.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("mine/messages")
    fun queryMessage(
        @Query("t") timestamp: String,
        @Query("type") type: String?,
        @Query("direction") direction: String = "earlier",
        @Query("_appId") appid: String = "qzx-app",
        @Query("offset") offset: Int = 0,
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE
    ):
            Flowable<HttpListResp<MessageBean>>

    /**
     * Unlike queryMessage, t is a Long defaulting to 0 and direction defaults to newer.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("mine/messages/count")
    fun getMessageCount(
        @Query("type") type: String,
        @Query("t") t: Long = 0,
        @Query("_appId") appid: String = "qzx-app",
        @Query("direction") direction: String = "newer"
    ): Flowable<HttpResp<MessageCount>>

    /**
     * Each array element becomes its own ids parameter, and null elements are skipped: [3, null,
     * 5] sends ids=3&ids=5. A null array sends no ids.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("v2/public/strategies")
    fun getMulitStrategyDetail(
        @Query("ids") ids: Array<out Int?>?,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpListResp<RecommandStrategyDetail>>

    //策略盈亏收益历史
    @GET("strategies/{id}/daily-yield")
    fun getProfits(@Path("id") id: Int, @Query("limit") limit: Int = 365): Flowable<HttpListInfoResp<Profits>>

    /**
     * See getStrategyDetail for the shared path.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("public/strategies/{id}")
    fun getTreasureStrategy(@Path("id") id: String?): Flowable<HttpResp<TreasureStrategy>>

    /**
     * Fixed frontpage/ads location parsed into ThreeLock items.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("frontpage/ads/app-qzx-index-triple-locks")
    fun queryThreeLock(): Flowable<HttpListResp<ThreeLock>>

    /**
     * This GET and the DELETE, POST and PUT below all share the take-profit-or-stop-loss path, so
     * the verb picks the operation.
     */
    @GET("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun getTakeProfitStopLossList(
        @Path("unit-id") id: Int?,
        @Query("status") status: String, @Query("offset") offset: Int = 0, @Query("limit") limit: Int = DEFAULT_PAGE_SIZE
    ):
            Flowable<HttpListInfoResp<ProfitAndLossData>>

    /**
     * The DELETE identifies its target only through query values, and null ones are dropped from
     * the URL.
     */
    @DELETE("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun deleteTakeProfitStopLoss(@Path("unit-id") unitId: Int?, @Query("subjectId") id: String?, @Query("direction") direction: String?, @Query("type") type: String?):
            Flowable<JSONObject>

    // 止盈止损
    @POST("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun takeProfitStopLoss(
        @Path("unit-id") id: Int?,
        @Body body: InformStopBody
    ): Flowable<JSONObject>

    // 修改止盈止损
    @PUT("my-account-units/{unit-id}/take-profit-or-stop-loss")
    fun modifytakeProfitStopLoss(
        @Path("unit-id") id: Int?,
        @Body body: InformStopBody
    ): Flowable<JSONObject>

    /**
     * Any frontpage/ads location can be fetched here. getAdvertisingPage fixes one location but
     * uses a different wrapper and model.
     */
    @GET("frontpage/ads/{location}")
    fun getFrontPage(@Path("location") location: String): Flowable<HttpResp<List<ADSBean>>>

    /**
     * Parsed as HttpListResp<AdvertisingData>, not HttpResp<List<ADSBean>>, even though it sits
     * under the same frontpage/ads path as getFrontPage.
     */
    @GET("frontpage/ads/qzx-app-splash")
    fun getAdvertisingPage(): Flowable<HttpListResp<AdvertisingData>>

    /**
     * First-page form, with no timestamp. queryHomeRecommandMore adds one.
     */
    @GET("public/feed-streams/qzx-recommended")
    fun queryHomeRecommand(
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpListInfoResp<NewsBean>>

    /**
     * Differs from queryHomeRecommand only by the required timestamp.
     */
    @GET("public/feed-streams/qzx-recommended")
    fun queryHomeRecommandMore(
        @Query("timestamp") timestamp: Long,
        @Query("direction") direction: String = "earlier",
        @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
        @Query("_appId") appid: String = "qzx-app"
    ):
            Flowable<HttpListInfoResp<NewsBean>>

    /**
     * No parameters; the result is a list of RiskStatus.
     */
    @GET("risk-control/mine/user-risks")
    fun getUserRiskStatus(): Flowable<HttpListResp<RiskStatus>>

    /**
     * HashMap's value type is invariant, so no wildcard annotation is needed here, unlike
     * urlToServer below.
     */
    @PUT("risk-control/mine/user-risk-details/enable")
    fun uploadUserSetInfo(@Body map: HashMap<String, Any?>): Flowable<HttpListResp<RiskAccountInfo>>

    /**
     * Returns HttpResp2, a wrapper different from the HttpResp used by most calls.
     */
    @Scope(baseUrl = "qzx_api")
    @POST("mine/strategies")
    fun bookStrategy(
        @Body bookStrategy: BookStrategy,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp2<StrategyBookInfo>>

    @Scope(baseUrl = "upload_info")
    @POST("openAcount/submitFile/{operateType}")
    fun urlToServer(
        @Path("operateType") operateType: String?,
        @Body map: @JvmSuppressWildcards Map<String, Any?>
    ): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>

    /**
     * No arguments; it shares the CommonInfo wrapper with urlToServer and overSubmit.
     */
    @Scope(baseUrl = "upload_info")
    @GET("openAcount/getCurrentInfo")
    fun getUserSubmitInfo(): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>

    /**
     * A POST with no body, returning the same CommonInfo wrapper.
     */
    @Scope(baseUrl = "upload_info")
    @POST("openAcount/allComplete")
    fun overSubmit(): Flowable<CommonInfo<CurrentUserOpenAccountInfo>>

    /**
     * cancel and termination are separate PUT paths under the same strategy id. Only termination
     * sends a body.
     */
    @Scope(baseUrl = "qzx_api")
    @PUT("mine/strategies/{id}/cancel")
    fun cancelStrategy(
        @Path("id") id: String,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<JSONObject>

    /**
     * Sends a StrategyListBody along with the id; _appId is still a query parameter.
     */
    @Scope(baseUrl = "qzx_api")
    @PUT("mine/strategies/{id}/termination")
    fun closeStrategy(
        @Path("id") id: String,
        @Body strategyListBody: StrategyListBody,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<JSONObject>

    /**
     * Differs from getArticalDetail in scope, path and model, so the two are not interchangeable.
     */
    @Scope(baseUrl = "xgt_api")
    @GET("articles/{articleId}")
    fun getArticleDetail(
        @Path("articleId") articleId: String
    ): Flowable<HttpResp<ArticleDetailData>>

    /**
     * A null id fails at path building. _appId defaults to qzx-app.
     */
    @Scope(baseUrl = "qzx_api")
    @GET("saas-article/pub/articles/{id}")
    fun getArticalDetail(
        @Path("id") id: String?,
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpResp<ArticalBean>>

    /**
     * The account id travels in the body, not the path, unlike the other my-account-units calls.
     */
    @PUT("my-account-units/default")
    fun setDefaultAccount(@Body id: DefaultAccountBody): Flowable<JSONObject>

    /**
     * Every query has a default, so calling it with no arguments sends _intercept, types and
     * _appId with fixed values.
     */
    @GET("public/feed-streams/qzx")
    fun getSelfKx(
        @Query("_intercept") _intercept: String = "homePage",
        @Query("types") types: String = "kx",
        @Query("_appId") appid: String = "qzx-app"
    ): Flowable<HttpListInfoResp<NewsBean>>

    /**
     * Same GET path as getAccountUnitById, but the body comes back as raw JSON.
     */
    @GET("my-account-units/{unit-id}")
    fun settingAccount(@Path("unit-id") id: Int?): Flowable<JSONObject>

    /**
     * A body-less PUT on the last-settlement path, the confirming counterpart of latestSettlement.
     */
    @PUT("my-account-units/{id}/last-settlement/confirm")
    fun confirmLatestSettlement(@Path("id") id: Int?): Flowable<JSONObject>

    /**
     * The unit id goes in the path and the password data in the body.
     */
    @PUT("my-account-units/{unit-id}/password")
    fun modifyPassword(@Path("unit-id") id: Int?, @Body info: AccountPasswordBody): Flowable<JSONObject>

    /**
     * Each entry of types becomes its own types parameter, and a null timestamp is omitted.
     */
    @GET("strategies/{strategy-id}/feeds")
    fun getStrategiesNotice(@Path("strategy-id") strategyId: Int,
                            @Query("types") types: Array<String>,
                            @Query("timestamp") timestamp: Long?,
                            @Query("limit") limit: Int = DEFAULT_PAGE_SIZE,
                            @Query("newer") newer: Boolean = false): Flowable<HttpListInfoResp<StrategyDynamicBean>>

    /**
     * Each default is evaluated anew on every call, so v and d read the current app version and
     * device id at call time. content comes last without a default, so callers keep the defaults
     * only by passing it by name.
     */
    @Scope(baseUrl = "bury_point_api")
    @POST("events")
    fun buryPointUpload(
        @Query("a") a: String? = "qzx-app",
        @Query("p") p: String? = "a",
        @Query("v") v: String? = AppUtils.getAppVersionName(),
        @Query("d") d: String? = getDeviceId(QZXApp.context),
        @Query("_appId") appid: String? = "qzx-app",
        @Body content: List<BaseUploadContent>?
    ): Flowable<RequestContent>

    /**
     * Both values are const, which lets them appear inside annotation arguments and default
     * parameter expressions.
     */
    companion object {
        // The default limit of the paged requests. getCourseLessons also defaults its offset to page
        // times this value, so page 2 gives offset 20 with limit 10.
        const val DEFAULT_PAGE_SIZE = 10
        // Used as a query name in login, where it is sent with the value "true".
        const val SKIP_HANDLE_401 = "skip_handle_401"
    }
}
