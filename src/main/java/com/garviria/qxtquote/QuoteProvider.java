/*
 * A single socket client that keeps live quote subscriptions. init must run first: it stores the
 * application context and the config, can bind lifecycles, and routes the push command to
 * quoteRouterResponseHandler. register groups categories into one QuoteContext per tag and
 * listener pair, sends cached quotes at once, and asks the server only for categories missing from
 * subscribedCategorySet. Each pushed quote is handed to every context through onNewQuote and also
 * cached. unregister and destroy drop contexts and unsubscribe categories that no context still
 * uses. onReconnectSuccess subscribes the whole confirmed set again. mQuoteContexts and
 * subscribedCategorySet are shared across threads.
 */
package com.garviria.qxtquote;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.Log;

import bizsocket.base.JSONRequestConverter;
import bizsocket.core.ResponseHandler;
import bizsocket.rx2.BizSocketRxSupport;
import bizsocket.tcp.Packet;

import com.dx168.framework.dxrpc.Response;
import com.elvishew.xlog.XLog;
import com.google.gson.Gson;
import com.garviria.qxtquote.bean.Category;
import com.garviria.qxtquote.bean.Quote;
import com.garviria.qxtquote.cache.CategoryCache;
import com.garviria.qxtquote.cache.QuoteCache;
import com.garviria.qxtquote.core.GBQCmd;
import com.garviria.qxtquote.core.GBQService;
import com.garviria.qxtquote.core.internal.GBQJSONResponseConvert;
import com.garviria.qxtquote.core.internal.GBQProtocolUtil;
import com.garviria.qxtquote.core.internal.GBQSocketClient;
import com.garviria.qxtquote.quote.OnQuoteListener;
import com.garviria.qxtquote.quote.QuoteContext;
import com.garviria.qxtquote.quote.QuoteLifecycleBinder;
import com.garviria.qxtquote.quote.SafeOnQuoteListener;
import com.garviria.qxtquote.utils.BizException;
import com.garviria.qxtquote.utils.NoneNullHashSet;
import com.garviria.qxtquote.utils.RetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于获取行情数据的类
 * usage:
 * <pre>{@code
 * QuoteProvider.getInstance().init(getApplicationContext(), new QuoteConfig.QuoteConfigBuilder()
 *                 .lifecycle(true)
 *                 .build());
 *  }</pre>
 * <pre>{@code
 * QuoteProvider.getInstance().register(this, <Category>, <OnQuoteListener>);
 *  }</pre>
 *
 */
public final class QuoteProvider extends GBQSocketClient implements OnQuoteListener {

    private static final String TAG = QuoteProvider.class.getSimpleName();

    /**
     * A proxy built in the constructor, so every Observable a caller gets from it delivers on the
     * Android main thread.
     */
    private final GBQService api;

    /**
     * Categories the server has confirmed. Entries are added only after a successful subscribe
     * response and removed as their unsubscribe is sent, then again on its success. It is
     * synchronized because response callbacks and callers may touch it on different threads.
     */
    private final Set<Category> subscribedCategorySet = Collections.synchronizedSet(new NoneNullHashSet<Category>());

    /**
     * Holds one entry per tag and listener pair created by register. A copy-on-write list lets the
     * loops here iterate while another thread adds or removes entries, without
     * ConcurrentModificationException.
     */
    private final List<QuoteContext> mQuoteContexts = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();

    /**
     * 3 × 60 × 1000 = 180000 milliseconds, which is three minutes.
     */
    private static final long GC_UNUSED_QUOTE_SUBSCRIBE_INTERVAL = 3 * 60 * 1000L;

    /**
     * init registers this handler for both subscribe_quote and NOTIS_SNAPSHOOT. Only a successful
     * NOTIS_SNAPSHOOT packet becomes a Quote that is fanned out and cached. Every other packet is
     * parsed and then dropped.
     */
    private ResponseHandler quoteRouterResponseHandler = new ResponseHandler() {

        @Override
        public void sendSuccessMessage(int cmd, ByteString secKey, Packet response) {
            try {
                JSONObject jsonObject = new JSONObject(response.getContent());
                if (GBQProtocolUtil.isSuccessResponse(jsonObject) &&
                        cmd == GBQCmd.NOTIS_SNAPSHOOT.getValue()) {
                    //推送的行情数据
                    Quote quote = gson.fromJson(jsonObject.toString(), Quote.class);
                    onNewQuote(quote);
                    QuoteCache.getInstance().put(getContext(), quote);
                }
            } catch (JSONException e) {
                // A body that is not valid JSON is only logged. The handler returns normally, so
                // later pushes are still handled.
                XLog.d(TAG, "Parse quote data err: " + e.getMessage());
            }
        }

        @Override
        public void sendFailureMessage(int cmd, Throwable error) {
            XLog.d(TAG, "Parse quote data err: " + error.getMessage());
        }
    };


    /**
     * Holder idiom: the JVM creates INSTANCE during class initialization of QuoteProviderHolder on
     * the first call. Initialization runs once, so concurrent first calls see the same instance.
     */
    public static QuoteProvider getInstance() {
        return QuoteProviderHolder.INSTANCE;
    }

    /**
     * A static shortcut used by the subscribe and unsubscribe helpers. It creates the singleton if
     * it does not exist yet.
     */
    public static GBQService getApi(){
        return getInstance().api;
    }

    private static class QuoteProviderHolder {
        private final static QuoteProvider INSTANCE = new QuoteProvider();
    }

    @Override
    public void onNewQuote(Quote quote) {
        // Quotes that are null or fail Quote.isValid are dropped before any context sees them.
        if (quote == null || !quote.isValid()) {
            return;
        }
        // Every registered context receives the quote. What each one passes on to its listener is
        // left to QuoteContext.callback.
        for (QuoteContext quoteContext : mQuoteContexts) {
            quoteContext.callback(quote);
        }
    }

    private QuoteProvider() {
        // Builds an Rx-backed GBQService over this client, using a JSON request converter and
        // GBQJSONResponseConvert for responses.
        BizSocketRxSupport rxSupport = new BizSocketRxSupport.Builder()
                .bizSocket(this)
                .requestConverter(new JSONRequestConverter())
                .responseConverter(new GBQJSONResponseConvert())
                .build();
        final GBQService serviceImpl = rxSupport.create(GBQService.class);

        // 实现observeOn(AndroidSchedulers.mainThread())的动态代理
        api = (GBQService) Proxy.newProxyInstance(GBQService.class.getClassLoader(), new Class[]{GBQService.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                // The cast requires every GBQService method to return an Observable. The real call
                // runs on the implementation, and observeOn is added to its result.
                return ((Observable) method.invoke(serviceImpl, args)).observeOn(AndroidSchedulers.mainThread());
            }
        });
    }

    /**
     * 初始化方法
     * @param context
     * @param config
     */
    private boolean initialized = false;
    public void init(Context context, QuoteConfig config) {
        // Only the first call has any effect. Later calls with another context or config are
        // ignored.
        if (initialized) return;
        initialized = true;
        XLog.init(Log.DEBUG);

        // Only the application context is kept, so an Activity passed in is not held by the
        // singleton.
        setContext(context.getApplicationContext());
        setConfiguration(config);

        if (CategoryCache.getInstance().isExpire()) { //过期清除所有的分类缓存
            CategoryCache.getInstance().clearAll(context);
        }

        if (config.isLifecycle()) {
            QuoteLifecycleBinder.bind(context, this);
        }
        // 默认订阅行情数据
        subscribe(this, GBQCmd.subscribe_quote.getValue(), quoteRouterResponseHandler);
        // 订阅行情推送
        subscribe(this, GBQCmd.NOTIS_SNAPSHOOT.getValue(), quoteRouterResponseHandler);
    }

    /**
     * 立即获取合约列表中的行情缓存数据
     * 不会发起行情订阅请求
     * @param quoteId
     * @return
     */
    public Quote getQuoteSnapshot(String quoteId){
        // Reads only what QuoteCache already holds for the id. No network request is made.
        return QuoteCache.getInstance().getQuoteById(getContext(), quoteId);
    }

    /**
     * Single-category form. It wraps the category in a list and goes through the same filtering
     * and checks.
     */
    public void register(Object tag, Category category, OnQuoteListener listener) {
        List<Category> categoryList = new ArrayList<>();
        categoryList.add(category);
        register(tag, categoryList, listener);
    }

    public void register(Object tag, Collection<Category> categoryCodes, OnQuoteListener listener) {

        // Throws IllegalStateException when init has not yet set the context and the
        // configuration.
        checkIsInit();

        if (categoryCodes == null) return;

        Set<Category> categorySet = new NoneNullHashSet<>();

        // Null elements and elements that are not a Category are skipped. If nothing remains, the
        // method returns before tag and listener are checked, so a null tag with an empty list
        // does not throw.
        for (Object categoryCode : categoryCodes) {
            if (categoryCode != null && categoryCode instanceof Category)
                categorySet.add((Category) categoryCode);
        }

        if (categorySet.isEmpty()) return;

        if (tag == null)
            throw new IllegalArgumentException("tag con not be null");

        if (listener == null)
            throw new IllegalArgumentException("quote listener con not be null");

        // These branches only log. The tag's type does not change what is registered, and an
        // Activity tag with lifecycle on skips the reminder.
        if (tag instanceof Activity) {
            if (!getConfiguration().isLifecycle()) {
                XLog.v(TAG, "Tag is activity,please call QuoteProvider.getInstance().unregister(Antivity tag) when the activity is destroyed");
            }
        } else if (isFragment(tag)) {
            XLog.v(TAG, "Tag is fragment,please call QuoteProvider.getInstance().unregister(Fragment tag) when the fragment is destroyed");
        } else {
            XLog.v(TAG, "Please call QuoteProvider.getInstance().unregister(Object tag) when the current context is destroyed");
        }

        QuoteContext quoteContext = null;
        boolean exist = false;
        boolean incrementCodeSet = false;

        //查找是否已存在该合约
        for (QuoteContext context : mQuoteContexts) {
            // A context matches only when both the tag and the listener are the same references.
            // The same tag with another listener therefore gets its own context. For example, an
            // existing {A,B} plus {B,C} grows from 2 to 3, which sets incrementCodeSet.
            if (context.tag == tag && context.listener == listener) {
                int size = context.categorySet.size();
                context.categorySet.addAll(categorySet);
                //已有合约集合增多
                if (context.categorySet.size() > size) incrementCodeSet = true;
                exist = true;
                quoteContext = context;
                break;
            }
        }

        //如果合约存在，但合约集合没有变化
        if (exist && !incrementCodeSet) {
            //直接回调缓存数据给用户
            quoteContext.callback(QuoteCache.getInstance().getQuoteCacheMap());
            // A repeat registration with no new categories ends here. Cached quotes were just
            // delivered and nothing is sent to the server.
            return;
        }
        //合约不存在
        else if (!exist) {
            //创建新的合约订阅数据
            quoteContext = new QuoteContext(tag, categorySet, listener);

            //将新的合约订阅数据放入列表
            mQuoteContexts.add(quoteContext);
        }
        //合约存在，但合约集合变化

        //回调已有行情数据
        quoteContext.callback(QuoteCache.getInstance().getQuoteCacheMap());

        //订阅的合约符号集合
        Set<Category> subscribedCodeSet = getSubscribedCategorySet();

        //计算未订阅的合约符号集合
        Set<Category> needSubscribeCodeSet = new HashSet<>();
        // The filtered set is checked against the confirmed set. For example, with {A,B}
        // requested and A already confirmed, only B is requested.
        for (Category categoryCode : categorySet) {
            if (!subscribedCodeSet.contains(categoryCode))
                needSubscribeCodeSet.add(categoryCode);
        }

        //如果新增的合约符号全已订阅，则只负责返回quoteCache
        if (needSubscribeCodeSet.isEmpty()) {
            return;
        }



        //订阅行情数据
        this.subscribe(this, needSubscribeCodeSet).retryWhen(new RetryWithDelay())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<Category, Quote>>() {
                    // The result map is ignored. A successful response already updates
                    // subscribedCategorySet and CategoryCache inside subscribe, and live quotes
                    // arrive through the push handler. Failures go to retryWhen with
                    // RetryWithDelay.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Map<Category, Quote> stringQuoteMap) {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Covers both the platform Fragment and the support-library Fragment.
     */
    private boolean isFragment(Object tag) {
        return tag instanceof Fragment || tag instanceof android.support.v4.app.Fragment;
    }


    /**
     * 标记为可接收行情更新
     *
     * @param tag 标识来源的tag
     */
    public void resume(Object tag) {
        if (tag == null) {
            return;
        }
        for (QuoteContext context : mQuoteContexts) {
            // A context matches by tag or by listener reference, and either match sets both flags
            // to true. The context then gets the cached quotes at once, so it catches up on
            // anything missed while paused.
            if (context.tag == tag || context.listener == tag) {
                context.resume = true;
                context.listenerResume = true;
                context.callback(QuoteCache.getInstance().getQuoteCacheMap());
                if (context.tag == tag) {
                    XLog.d(TAG, "Resume quote callback by tag: " + tag);
                } else {
                    XLog.d(TAG, "Resume quote callback by listener: " + tag);
                }
            }
        }
    }

    /**
     * 标记为停止接收行情更新,可以直接传入tag
     *
     * @param tag 标识来源的tag
     */
    public void pause(Object tag) {
        if (tag == null) {
            return;
        }
        for (QuoteContext context : mQuoteContexts) {
            // Unlike resume, pause clears only the flag for the side that matched. If a context's
            // tag and listener are the same object, only resume is cleared, because the else-if is
            // not reached.
            if (context.tag == tag) {
                context.resume = false;
                XLog.d(TAG, "Stop quote callback by tag: " + tag);
            } else if (context.listener == tag) {
                context.listenerResume = false;
                XLog.d(TAG, "Stop quote callback by listener: " + tag);
            }
        }
    }

    /**
     * Single-category form of the collection overload.
     */
    public void unregister(Object tag, final Category contractCode) {
        List<Category> contractCodes = new ArrayList<>();
        contractCodes.add(contractCode);
        unregister(tag, contractCodes);
    }

    /**
     * 注销指定类型,可以直接传入tag
     *
     * @param tag           标识来源的tag
     * @param contractCodes
     */
    public void unregister(Object tag, final Collection<Category> contractCodes) {
        if (tag == null || contractCodes == null) {
            return;
        }
        for (QuoteContext context : mQuoteContexts) {
            // Only the first context with this tag is trimmed, because of the break. Another
            // context with the same tag and a different listener keeps its categories.
            if (context.tag == tag) {
                context.categorySet.removeAll(contractCodes);
                break;
            }
        }
        // Categories still held by any context stay subscribed.
        final Set<Category> unusedCodes = new HashSet<>(contractCodes);
        // For example, unregistering {A,B} while another context still holds B leaves only {A} to
        // unsubscribe.
        for (QuoteContext context : mQuoteContexts) {
            unusedCodes.removeAll(context.categorySet);
        }
        if (unusedCodes.isEmpty()) return;
        // The responses are discarded. subscribedCategorySet is updated inside unsubscribe, both
        // before the request and again on success.
        this.unsubscribe(tag, unusedCodes).subscribe(new Observer<Response<String>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<String> stringResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 注销指定tag的所有回调
     *
     * @param tag 标识来源的tag
     */
    public void destroy(Object tag) {
        if (tag == null) {
            return;
        }

        //用于存储待删除的合约数据
        Set<QuoteContext> destroyQuoteHolderSet = new HashSet<>();

        // Contexts match by tag or by listener reference. The same pass also sweeps any context
        // whose SafeOnQuoteListener no longer holds its object, whatever tag was passed.
        for (QuoteContext context : mQuoteContexts) {
            OnQuoteListener listener = context.listener;
            //如果quote上下文的tag或者listener引用与当前传入的引用相同
            if (context.tag == tag || listener == tag) {

                destroyQuoteHolderSet.add(context);

                if (context.tag == tag) {
                    XLog.d(TAG, "Destroy quote callback by tag: " + tag);
                } else {
                    XLog.d(TAG, "Destroy quote callback by listener: " + tag);
                }
            }

            //listener 为SafeOnQuoteListener类型且其持有的对象为null
            if (listener instanceof SafeOnQuoteListener &&
                    ((SafeOnQuoteListener) listener).getObject() == null) {

                // A context that meets both conditions is added twice, but the HashSet keeps it
                // once.
                destroyQuoteHolderSet.add(context);

                XLog.d(TAG, "Destroy quote callback");
            }
        }

        //移除
        mQuoteContexts.removeAll(destroyQuoteHolderSet);

        //取消所有的网络请求
        cancel(tag);

        //取消行情订阅
        unsubscribe(tag);
    }


    /**
     * Narrowed to QuoteConfig, which is the type init passes to setConfiguration.
     */
    @Override
    public QuoteConfig getConfiguration() {
        return (QuoteConfig) super.getConfiguration();
    }

    public Set<Category> getSubscribedCategorySet() {
        // Returns the live synchronized set itself, not a copy. Changing it changes what the
        // provider treats as confirmed.
        return subscribedCategorySet;
    }

    private void checkIsInit() {
        // register and the subscribe and unsubscribe helpers call this so that nothing reaches the
        // server before init.
        if (getContext() == null || getConfiguration() == null) {
            throw new IllegalStateException("context == null || config == null");
        }
    }

    /**
     * Works out which confirmed categories no context still holds and unsubscribes them, with this
     * provider as the tag. For example, confirmed {A,B,C} with contexts holding {A} and {C}
     * unsubscribes {B}.
     */
    private void unsubscribeUnusedQuote() {

        // A copy is taken so that working out the unused ones leaves the shared set as it is.
        ArrayList<Category> subscribedCategorySet = new ArrayList<>(getSubscribedCategorySet());

        // Nothing is confirmed, so there is nothing to check.
        if (subscribedCategorySet.isEmpty()) return;

        //收集仍在使用的合约
        List<Category> validSubscribedCodeSet = new ArrayList<>();
        for (QuoteContext context : mQuoteContexts) {
            for (Category categoryCode : context.categorySet) {
                validSubscribedCodeSet.add(categoryCode);
            }
        }

        //移除仍在使用的合约符号，剩下无用合约符号
        subscribedCategorySet.removeAll(validSubscribedCodeSet);

        if (subscribedCategorySet.isEmpty()) {
            XLog.d(TAG, "Skip unsubscribeUnusedQuote...");
            return;
        }

        XLog.d(TAG, "GC unsubscribe unused quote...");

        //取消订阅无用合约
        this.unsubscribe(this, subscribedCategorySet).subscribe(new Observer<Response<String>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Response<String> stringResponse) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    @Override
    protected void onAuthSuccess() {

    }

    @Override
    protected void onReconnectSuccess(final Runnable afterReconnectProcess) {
        // The base class handles the reconnect first. Then the server is asked to restore the
        // subscriptions it dropped.
        super.onReconnectSuccess(afterReconnectProcess);

        Set<Category> subscribedCategorySet = getSubscribedCategorySet();
        // afterReconnectProcess runs straight away when nothing was subscribed, so the reconnect
        // flow always moves on.
        if (subscribedCategorySet == null || subscribedCategorySet.isEmpty()) {
            afterReconnectProcess.run();
        } else {
            // forcibleSubscribed set to true skips the already-subscribed filter, which would
            // otherwise drop every category, since all of them are in the confirmed set. subscribe
            // copies the set before sending, so later changes to it do not alter this request.
            this.subscribe(this, subscribedCategorySet, true).retryWhen(new RetryWithDelay())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Map<Category, Quote>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Map<Category, Quote> stringQuoteMap) {
                            // afterReconnectProcess runs on a response as well as on a final
                            // error, so a failed resubscribe does not hold up the reconnect.
                            afterReconnectProcess.run();
                            XLog.d(TAG, "Resubscribe quote when reconnect success....");
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            afterReconnectProcess.run();
                            XLog.d(TAG, "Resubscribe quote when reconnect fail....");
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 发送取消订阅信息给服务器，
     *
     * @param tag        标识来源的tag
     * @param categoryCode 合约符号
     * @return
     */
    private Observable<Response<String>> unsubscribe(Object tag, final Category categoryCode) {

        if (categoryCode == null) {
            // A null category is reported through an error Observable rather than thrown, so the
            // caller sees it in onError.
            return Observable.error(new BizException("category can not be null!!!"));
        }

        checkIsInit();

        Set<Category> categorySet = new HashSet<>();
        categorySet.add(categoryCode);

        return this.unsubscribe(tag, categorySet);
    }

    private Observable<Response<String>> unsubscribe(Object tag, Collection<Category> categorySet) {
        if (categorySet == null || categorySet.isEmpty()) {
            // An empty or null set becomes an error Observable, so no request with no categories
            // reaches the server.
            return Observable.error(new BizException("CategorySet can not be null or epmty!!!"));
        }

        checkIsInit();

        final Set<Category> categoryCodeSet = new HashSet<>();
        // A private copy, so the removal here and the one in doOnNext use a set the caller cannot
        // change afterwards.
        categoryCodeSet.addAll(categorySet);

        // Out of the confirmed set at once: a register made before the answer subscribes them again,
        // after this request, rather than relying on a subscription the server is about to drop.
        getSubscribedCategorySet().removeAll(categoryCodeSet);

        //取消订阅行情
        return QuoteProvider
                .getApi()
                .unsubscribeSnapshoot(tag, Category.getUnsubscribeRequestParams(categoryCodeSet))
                .doOnNext(new Consumer<Response<String>>() {
                    @Override
                    public void accept(Response<String> stringResponse) throws Exception {
                        // Removed again on success, in case a subscribe sent before this request
                        // was answered in between.
                        if (GBQProtocolUtil.isSuccessResponse(stringResponse)) {
                            Log.i("devil_log", "取消订阅成功后,从已订阅列表中移除");
                            Collection<Category> subscribedCategorySet
                                    = QuoteProvider.this.getSubscribedCategorySet();

                            if (subscribedCategorySet != null)
                                subscribedCategorySet.removeAll(categoryCodeSet);
                        }
                    }
                });
    }

    /**
     * Varargs form. The array is gathered into a set, which drops duplicates, and then goes
     * through the collection overload.
     */
    private Observable<Map<Category, Quote>> subscribe(Object tag, final Category... categoryCodes) {
        if (categoryCodes == null) {
            return Observable.error(new BizException("Category can not be null!!!"));
        }

        checkIsInit();

        Set<Category> categorySet = new HashSet<>();
        for (Category categoryCode : categoryCodes) {
            categorySet.add(categoryCode);
        }

        return this.subscribe(tag, categorySet);
    }

    private Observable<Map<Category, Quote>> subscribe(final Object tag, final Collection<Category> categorySet) {
        return subscribe(tag, categorySet, false);
    }

    /**
     * 发送订阅信息给服务器，如果所有合约的行情已经订阅过并且有缓存，则直接取缓存
     *
     * @param tag                标识来源的tag
     * @param categorySet        合约符号列表
     * @param forcibleSubscribed 是否强制订阅，
     *                           true：不判断当前合约是否已经订阅
     *                           在网络重连时forcibleSubscribed =true;
     * @return
     */
    private Observable<Map<Category, Quote>> subscribe(final Object tag,
                                                       final Collection<Category> categorySet,
                                                       final boolean forcibleSubscribed) {
        if (categorySet == null || categorySet.isEmpty()) {
            // An empty or null set becomes an error Observable. This also stops onReconnectSuccess
            // from sending an empty resubscribe.
            return Observable.error(new BizException("CategorySet can not be null or epmty!!!"));
        }

        //map就是将原先的Response<String>转化为Map<Category, Quote>
        final Set<Category> categoryCodeSet = new HashSet<>();
        // Copies the request, so the caller's collection, even the live confirmed set, can change
        // afterwards without affecting the request.
        categoryCodeSet.addAll(categorySet);

        checkIsInit();

        //需要订阅的合约符号
        final Set<Category> needSubscribeCodeSet = new HashSet<>();

        //如果不是强制订阅
        if (!forcibleSubscribed) {
            //已订阅的合约符号，避免重复订阅
            Set<Category> subscribedCodeSet = getSubscribedCategorySet();

            for (Category categoryCode : categoryCodeSet) {
                // Only categories missing from the confirmed set are requested. For example,
                // asking for {A,B} with A confirmed requests {B}.
                if (!subscribedCodeSet.contains(categoryCode)) {
                    needSubscribeCodeSet.add(categoryCode);
                }
            }

            //查询合约的行情数据
            Map<Category, Quote> map =
                    QuoteCache.getInstance().getQuoteMapByCategorySet(getContext(), categoryCodeSet);

            //如果"需要订阅的合约集"为空并且"缓存行情数据"完整
            if (needSubscribeCodeSet.isEmpty() && map.size() == categoryCodeSet.size()) {
                XLog.d(TAG, "already query_snapshoot, just ignore!!");
                // Nothing is sent when every requested category is confirmed and the cache has a
                // quote for each. For example, {A,B} confirmed with two cached quotes returns the
                // map at once.
                return Observable.just(map);
            }

        } else {
            // In forced mode every requested category is sent, whether or not it is already
            // confirmed.
            needSubscribeCodeSet.addAll(categoryCodeSet);
        }

        XLog.d(TAG, "Resubscribe quote when reconnect");

        for (Category categoryCode : needSubscribeCodeSet) {
            XLog.d(TAG, "prepare query_snapshoot: " + categoryCode.toString());
        }

        XLog.d(TAG, "prepare subscribeQuote:  --------------------------------- ");

        //订阅行情
        return QuoteProvider
                .getApi()
                .subscribeQuote(tag, Category.getSubscribeRequestParams(needSubscribeCodeSet, true))
                .map(new Function<Response<String>, Map<Category, Quote>>() {
                    // Runs on each response. An unparsable body leaves jsonObject null, and that
                    // null goes to the same success check. A failure is thrown as RuntimeException
                    // with the server message, which triggers retryWhen in register and in
                    // onReconnectSuccess.
                    @Override
                    public Map<Category, Quote> apply(Response<String> stringResponse) throws Exception {

                        JSONObject jsonObject = null;
                        try {
                            Log.i("devil_log", "订阅成功");
                            jsonObject = new JSONObject(stringResponse.getResponseString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //如果订阅失败,抛出异常
                        if (!GBQProtocolUtil.isSuccessResponse(jsonObject)) {
                            throw new RuntimeException(GBQProtocolUtil.getErrorMsg(jsonObject));
                        }

                        //增加合约缓存
                        CategoryCache.getInstance().put(QuoteProvider.this.getContext(), needSubscribeCodeSet);

                        //记录已订阅的合约
                        getSubscribedCategorySet().addAll(categoryCodeSet);

                        // At this point the whole requested set, not only the part that was sent,
                        // has been added to the confirmed set. The returned map is read from
                        // QuoteCache, not from this response.
                        return QuoteCache.getInstance().getQuoteMapByCategorySet(QuoteProvider.this.getContext(), categoryCodeSet);
                    }
                });
    }
}
