/*
 * Base fragment that caches its host activity on attach, inflates the subclass layout and runs
 * lazyload at most once, when the view exists and the fragment is visible. Visibility means
 * userVisibleHint when isBindViewPager is set and not isHidden otherwise, and ensumeLazyLoad is
 * re-checked from onViewCreated, setUserVisibleHint and onHiddenChanged. Page start and end are
 * reported to MobclickAgent in onResume and onPause.
 */
package com.zenvora.qzx.base

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.LogUtils
import com.garviria.qxtquote.QuoteProvider
import com.trello.rxlifecycle2.components.support.RxFragment
import com.umeng.analytics.MobclickAgent
import com.zenvora.qzx.commen.SVProgressHUD
import org.greenrobot.eventbus.EventBus

abstract class BaseFragment : RxFragment() {


    val TAG: String = this.javaClass.simpleName
    val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Built from mActivity, so the first use must come after onAttach.
     */
    val progressBar:SVProgressHUD by lazy { SVProgressHUD(mActivity)}


    lateinit var mActivity:FragmentActivity

    /**
     * Returns the activity cached in onAttach; called earlier it throws, because lateinit
     * mActivity is not yet set.
     */
    override fun getContext(): FragmentActivity {
        return mActivity
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mActivity = context as FragmentActivity
    }

    abstract fun getLayoutId():Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // With a null root, the inflated view gets no layout params from container.
        return inflater.inflate(getLayoutId(), null)
    }

    open fun initView(){

    }

    private var prepared: Boolean = false

    val isViewPrepared: Boolean
        get() = prepared

    private var onViewCreatedHandler:()->Unit = {}

    /**
     * initView and the registered handler run before prepared is set, so lazyload always sees
     * initialised views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
        onViewCreatedHandler()
        prepared = true


        ensumeLazyLoad()

    }

    protected fun showProgress(){
        progressBar.show(true)
    }

    protected fun hideProgress(){
        progressBar.dismiss()
    }

    private var dataLoaded = false

    protected var isBindViewPager = false

    /**
     * JvmName avoids a JVM signature clash with the setter Kotlin generates for isBindViewPager.
     */
    @JvmName("bindViewPagerAs") protected fun setBindViewPager(value: Boolean) { isBindViewPager = value }
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    open fun lazyload(){

    }

    /**
     * dataLoaded is only ever set to true, so lazyload runs at most once per instance. Example:
     * not bound to a pager and hidden at onViewCreated, nothing loads; a later
     * onHiddenChanged(false) passes all three checks and loads.
     */
    fun ensumeLazyLoad(){
        if (isBindViewPager) {
            if (userVisibleHint && !dataLoaded && prepared) {
                lazyload()
                dataLoaded = true
            }
        }else{
            if (!isHidden && !dataLoaded && prepared) {
                lazyload()
                dataLoaded = true
            }
        }
    }


    /**
     * This can arrive before the view exists; prepared is then false, and the check in
     * onViewCreated picks up the load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        ensumeLazyLoad()
    }

    fun setOnViewCreatedHandler(handler:()->Unit){
        onViewCreatedHandler = handler
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        ensumeLazyLoad()
    }


    override fun onDestroy() {

        QuoteProvider.getInstance().destroy(this)

        // Fragments that register in initView have already unregistered in onDestroyView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        handler.removeCallbacksAndMessages(null)
        super.onDestroy()

    }

    open fun refreshData(data:Any? = null)
    {

    }

    /**
     * False when there is no parent or the parent is not a BaseFragment; true only for a shown
     * BaseFragment parent.
     */
    fun isParentVisible():Boolean{
        return (parentFragment as? BaseFragment)?.isHidden?.not() == true
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(TAG); //统计页面
        LogUtils.e(TAG, "onPageStart")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd(TAG)
        LogUtils.e(TAG, "onPageEnd")
    }

    open fun doOnResume(){

    }

    open fun doOnPause(){

    }
}
