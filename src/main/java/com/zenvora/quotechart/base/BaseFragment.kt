/*
 * A base support-library fragment that inflates a layout by id and defers loading through
 * lazyload() until its view exists and it is visible to the user. Whichever comes last,
 * onViewCreated or setUserVisibleHint(true), triggers lazyload(), and it can run again on later
 * visible hints. Hide and show events drive the lifecycle registry, and a main-thread handler is
 * cleared when the fragment is destroyed.
 */
package com.zenvora.quotechart.base

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleRegistry
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BaseFragment : Fragment() {

    //获取当前布局
    abstract fun getLayoutId(): Int

    /** The fragment's view; throws before onCreateView has returned one. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
    val TAG = javaClass.simpleName
    lateinit var mActivity: FragmentActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host is not a FragmentActivity.
        mActivity = context as FragmentActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), null)
    }

    open fun initView() {}

    open fun doOnPause() {}
    open fun lazyload() {}
    open fun onDataChange(any: Any) {}
    open fun doOnResume() {}
    open fun refreshData() {}
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Runs after initView but before prepared is set, so lazyload has not run yet.
        onViewCreatedHandler()
        prepared = true
        ensumeLazyLoad()
    }

    /**
     * Returns the attached activity. Calling it before onAttach fails on the uninitialized
     * lateinit.
     */
    override fun getContext(): FragmentActivity {
        return mActivity
    }

    fun ensumeLazyLoad() {
        if (userVisibleHint && isViewPrepared) {
            lazyload()
        }
    }

    /**
     * A false hint does nothing. Loading is only ever started, never undone, here.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            ensumeLazyLoad()
        }
    }

    private var prepared: Boolean = false
    private var onViewCreatedHandler: () -> Unit = {}

    fun setOnViewCreatedHandler(handler: () -> Unit) {
        onViewCreatedHandler = handler
    }

    val isViewPrepared: Boolean
        get() {
            return prepared
        }

    /**
     * Hiding sends ON_PAUSE and showing marks RESUMED, but only once the view is prepared.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isViewPrepared) {
            if (hidden) {
                (lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            } else {
                (lifecycle as LifecycleRegistry).markState(Lifecycle.State.RESUMED)
            }
        }
    }

    /**
     * Created on first access, so onDestroy will create one just to clear it if it was never used.
     */
    val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onDestroyView() {
        // Cleared so later visible hints do not call lazyload until a new view is created.
        prepared = false
        super.onDestroyView()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
