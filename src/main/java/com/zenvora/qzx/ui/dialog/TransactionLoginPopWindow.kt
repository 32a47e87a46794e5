/*
 * Shows a full-width popup where the user picks a trading platform and enters an account number
 * and password, then hands them to the registered OnclickListener and closes. The constructor's
 * accountType picks the starting mode: NORMAL_ACCOUNT gets a plain title with the mode switch
 * hidden, and any other value, null included, starts in quantification mode with a switch that
 * toggles to basics and back. Each mode method rewrites accountType, so the value sent on login is
 * the mode on screen at that moment, not necessarily the one passed in. openList and closeList
 * show or hide the platform RecyclerView and keep isShowPlatformList and the arrow icon in step.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenvora.qzx.R
import com.zenvora.qzx.commen.gone
import com.zenvora.qzx.commen.show
import com.zenvora.qzx.ui.adapter.PlatformAdapter
import com.zenvora.qzx.util.setBackgroundAlpha

class TransactionLoginPopWindow(mContext: Context, private var accountType: String?) :
    PopupWindow(mContext) {

    private var tv_login_title: TextView? = null
    private var rl_platform: RelativeLayout? = null
    private var tv_platform: TextView? = null
    private var rv_platform: RecyclerView? = null
    private var et_account_number: EditText? = null
    private var et_account_password: EditText? = null
    private var tv_login_switch: TextView? = null
    private var tv_login_account: TextView? = null
    private var iv_platform_down: ImageView? = null
    /**
     * Only openList and closeList change this, and it starts false, so the first tap on
     * rl_platform opens the list and each later tap flips it.
     */
    private var isShowPlatformList: Boolean = false


    /**
     * Filled once by initData; the adapter is given this same list.
     */
    private var platforms: ArrayList<String> = ArrayList()


    private var platformAdapter: PlatformAdapter? = null


    private var listener: OnclickListener? = null


    /**
     * Kept as a property so the mode and list methods can resolve colors and drawables after
     * construction.
     */
    val mContext = mContext


    /**
     * Values for accountType; only NORMAL_ACCOUNT is ever compared, while the other two are what
     * the mode methods assign.
     */
    companion object {
        const val QUANTIFICATION_ACCOUNT = "quantification_account"
        const val BASICS_ACCOUNT = "basics_account"
        const val NORMAL_ACCOUNT = "normal_account"
    }


    init {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_window_transaction_login, null)
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = 1500
        // Focusable so the EditTexts can receive keyboard input, while touches outside do not
        // close the popup.
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(BitmapDrawable())
        // The window resizes when the keyboard opens, so the fields and login button stay
        // reachable.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Resets the background alpha to 1 however the popup is closed, including the dismiss
        // after a login.
        setOnDismissListener { setBackgroundAlpha(1f,mContext) }
        // Must run before initView, which hands platforms to the adapter.
        initData()
        initView()
    }

    private fun initData() {
        platforms.add("SIMNOW")
        platforms.add("SIMNOW—7*24")
        platforms.add("恒生-电信")
        platforms.add("恒生-联通")
    }

    private fun initView() {
        tv_login_title = contentView.findViewById(R.id.tv_login_title)
        rl_platform = contentView.findViewById(R.id.rl_platform)
        tv_platform = contentView.findViewById(R.id.tv_platform)
        rv_platform = contentView.findViewById(R.id.rv_platform)
        iv_platform_down = contentView.findViewById(R.id.iv_platform_down)
        et_account_number = contentView.findViewById(R.id.et_account_number)
        et_account_password = contentView.findViewById(R.id.et_account_password)
        tv_login_switch = contentView.findViewById(R.id.tv_login_switch)
        tv_login_account = contentView.findViewById(R.id.tv_login_account)


        // Runs after the views are looked up, because the mode methods write through these
        // nullable view fields and would change nothing while they are still null.
        if (accountType == NORMAL_ACCOUNT) {
            normalLogin()
        }else{
            quantificationLogin()
        }

        rl_platform?.setOnClickListener {
            if (!isShowPlatformList) {
                openList()
            } else {
                closeList()
            }
        }
        rv_platform?.layoutManager = LinearLayoutManager(mContext)
        platformAdapter = PlatformAdapter()
        rv_platform?.adapter = platformAdapter
        platformAdapter?.setNewData(platforms)
        // The chosen item's text goes into tv_platform, which is exactly what the login click
        // sends as the platform, then the list is hidden.
        platformAdapter?.setOnItemClickListener { adapter, _, position ->
            val platform = adapter.getItem(position) as String
            tv_platform?.text = platform
            closeList()
        }
        tv_login_switch?.setOnClickListener {
            // The mode is read back from the title text, so this toggle depends on
            // quantificationLogin and basicsLogin setting different titles; in normal mode the
            // switch is hidden and this never fires.
            if (tv_login_title?.text == "量化模式登录") {
                basicsLogin()
            } else {
                quantificationLogin()
            }
        }
        tv_login_account?.setOnClickListener {
            // Blank checks match the trimming below, so whitespace-only input never reaches the
            // listener.
            if (et_account_number?.text?.isBlank() == true) return@setOnClickListener
            if (et_account_password?.text?.isBlank() == true) return@setOnClickListener
            // The platform is whatever tv_platform shows at this moment, and the credentials are
            // sent trimmed.
            listener?.loginOnclickListener(
                accountType,
                tv_platform?.text.toString(),
                et_account_number?.text?.toString()?.trim(),
                et_account_password?.text?.toString()?.trim()
            )
            dismiss()
        }
    }

    /**
     * Uses a larger title than the other modes and hides the switch, so normal mode cannot be left
     * from inside the popup.
     */
    private fun normalLogin() {
        accountType = NORMAL_ACCOUNT
        tv_login_title?.text = "登录"
        tv_login_title?.textSize = 30f
        tv_login_title?.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray26))
        tv_login_switch?.let { gone(it) }
    }

    /**
     * Shows the switch with the label that leads to basics mode.
     */
    private fun quantificationLogin() {
        accountType = QUANTIFICATION_ACCOUNT
        tv_login_title?.text = "量化模式登录"
        tv_login_title?.textSize = 20f
        tv_login_title?.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray26))
        tv_login_switch?.let { show(it) }
        tv_login_switch?.text = "登录基础模式"
    }

    /**
     * Mirrors quantificationLogin, with a different title color and a switch label that leads back
     * to quantification mode.
     */
    private fun basicsLogin() {
        accountType = BASICS_ACCOUNT
        tv_login_title?.text = "基础模式登录"
        tv_login_title?.textSize = 20f
        tv_login_title?.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray27))
        tv_login_switch?.let { show(it) }
        tv_login_switch?.text = "登录量化模式"
    }

    private fun openList() {
        rv_platform?.let { show(it) }
        isShowPlatformList = true
        iv_platform_down?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_platform_up))
    }

    private fun closeList() {
        rv_platform?.let { gone(it) }
        isShowPlatformList = false
        iv_platform_down?.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_platform_down))
    }

    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    fun setOnclickListener(listener: OnclickListener) {
        this.listener = listener
    }

    /**
     * When called from the login button, both credentials are non-blank.
     */
    interface OnclickListener {
        fun loginOnclickListener(
            accountType: String?,
            platformType: String?,
            accountNumber: String?,
            password: String?
        )
    }
}
