/*
 * Hosts the treasure-map home screen: a header filled from a server config and a tab bar that
 * swaps one of three child fragments into the content container. initView wires the tab bar, the
 * back and contact buttons, and opens tab 0. lazyload then fetches the config, stores it in
 * configData, and refreshView copies it into the header and the daily fragment. Tabs 1 and 2 are
 * gated by level flags; without its flag, a tab hides the content area and shows a permission
 * panel instead.
 */
package com.zenvora.qzx.cbt

import android.arch.lifecycle.Lifecycle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.commen.showElseGone
import com.zenvora.qzx.commen.showLongToast
import com.zenvora.qzx.model.TreasureMapConfig
import com.zenvora.qzx.util.FragmentShowHelper
import com.zenvora.qzx.util.OnClickListener
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.UserActivityService
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.filterApiError
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.fragment_new_treasure_map.view.*

class NewTreasureMapHomeFragment : BaseFragment() {
    // Read once per fragment instance on first use and then cached, so a later change in
    // DataManager is not seen by this fragment; gates tab 1.
    private val hasLevel2 by lazy { DataManager.treasureMapLevel2Enable() }
    // Cached the same way; gates tab 2.
    private val hasLevel3 by lazy { DataManager.treasureMapLevel3Enable() }
    private var showHelper: FragmentShowHelper? = null
    // Each child fragment is created only when its tab is first chosen, then reused on later
    // visits.
    private var strictFragment: StrictSelectTreasureFragment? = null
    private var organizationFragment: OrganizationFragment? = null
    private var dailyFragment: DailyTreasureHomeFragment? = null

    // True only while tab 1 is the current tab; it picks which event name the contact button
    // uploads.
    private var isSelect = false

    // Null until the config request delivers a value; refreshView skips the header while it is
    // null.
    private var configData: TreasureMapConfig? = null

    override fun getLayoutId(): Int = R.layout.fragment_new_treasure_map

    override fun initView() {
        // Must exist before setFragment(0) below, since every unlocked tab case hands its fragment
        // to showHelper.
        showHelper = FragmentShowHelper(R.id.fl_content, childFragmentManager)
        setFragment(0)
        // The tab bar's which value is passed on unchanged, so the tab order must match the 0, 1
        // and 2 cases of setFragment.
        view!!.tab_view.addOnClickListener(object : OnClickListener {
            override fun click(which: Int, obj: Any?) {
                setFragment(which)
            }
        })
        view!!.iv_back.setOnClickListener {
            mActivity.finish()
        }
        view!!.btn_contact_service.setOnClickListener {
            showLongToast(getString(R.string.apply_triple))
            // Tabs 0 and 2 both leave isSelect false, so tapping contact on the daily tab reports
            // the organization event name.
            UserActivityService.upload(
                null,
                if (isSelect) "treasure-map-select_contact_btn" else "treasure-map-organization_contact_btn"
            )
        }
    }

    override fun lazyload() {
        loadData()
    }

    private fun loadData() {
        // The subscription is tied to ON_DESTROY and passes through filterApiError before the
        // subscriber runs, which is the only place configData is set.
        RetrofitManager.model.getTreasureConfig()
            .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
            .filterApiError()
            .subscribeBy {
                configData = it.info.data
                refreshView()
            }
    }

    private fun refreshView() {
        configData?.apply {
            val introBean = intro
            view!!.tv_title.text = introBean?.title
            // Two leading spaces: the first is covered by the quote icon span below, and the
            // second keeps a gap between the icon and the description.
            val sb = SpannableStringBuilder("  ${introBean?.descriptionApp}")
            val span =
                ImageSpan(mActivity, R.drawable.ic_index_quote, DynamicDrawableSpan.ALIGN_BASELINE)
            // The span covers only index 0 to 1, so just the first space is drawn as the icon,
            // baseline-aligned with the text.
            sb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            view!!.tv_treasure_des.text = sb
            view!!.tag_view.setData(introBean?.tags)
        }
        // This runs even when configData is null, in which case null is passed to the daily
        // fragment.
        dailyFragment?.setData(configData)
    }

    // Any which other than 0, 1 or 2 leaves the screen unchanged.
    private fun setFragment(which: Int) {
        when (which) {
            0 -> {
                //每日推荐
                isSelect = false
                // Tab 0 has no gate, so the container is always shown and the permission panel
                // hidden.
                view!!.fl_content.show()
                view!!.ll_permission.gone()
                if (dailyFragment == null) {
                    dailyFragment = DailyTreasureHomeFragment()
                }
                showHelper?.showFragment(dailyFragment!!)
            }
            1 -> {
                //严选
                isSelect = true
                // Exactly one of the container and the permission panel is visible, decided by
                // hasLevel2.
                view!!.fl_content.showElseGone { hasLevel2 }
                view!!.ll_permission.showElseGone { !hasLevel2 }
                if (hasLevel2) {
                    // The tap event is uploaded only when the tab is unlocked.
                    UserActivityService.upload(null, "treasure-map-select_btn")
                    if (strictFragment == null) {
                        strictFragment = StrictSelectTreasureFragment()
                    }
                    showHelper?.showFragment(strictFragment!!)
                } else {
                    // A locked tab 1 reuses ll_permission with its own background and shows no
                    // child fragment.
                    view!!.ll_permission.setBackgroundResource(R.drawable.bg_strict_persion)
                }
            }
            2 -> {
                //机构
                isSelect = false
                // Same visibility switch as tab 1, but decided by hasLevel3.
                view!!.fl_content.showElseGone { hasLevel3 }
                view!!.ll_permission.showElseGone { !hasLevel3 }
                if (hasLevel3) {
                    UserActivityService.upload(null, "treasure-map-organization_btn")
                    view!!.fl_content.show()
                    view!!.ll_permission.gone()
                    if (organizationFragment == null) {
                        organizationFragment =
                            OrganizationFragment()
                    }
                    showHelper?.showFragment(organizationFragment!!)
                } else {
                    // A locked tab 2 gets a different background on the same permission panel.
                    view!!.ll_permission.setBackgroundResource(R.drawable.bg_organization_permission)
                }
            }
        }
    }

}
