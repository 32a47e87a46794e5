/*
 * Shows a share card for a pushed open or close position and fills its title, direction,
 * instrument, price and commentary from the public properties. onCreate reads those properties
 * only once, so they must be set before the dialog is first shown. The direction decides both the
 * label text and the colour of the look button. Tapping that button routes through ARouter to
 * "/app/filter" with action "/trade/home" and then dismisses the dialog, while the close icon only
 * dismisses it.
 */
package com.zenvora.qzx.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.allen.library.SuperButton
import com.blankj.utilcode.util.SpannableStringUtils
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseDialog

class GetuiPositionShareDialog(context: Context) : BaseDialog(context) {
    /**
     * 操作 Close 平仓，其他 开仓
     */
    var operation: String? = null
    /**
     * Compared only against "LONG", so null or any other value is treated as the short side.
     */
    var direction: String? = null
    var subjectName: String? = null
    var subjectId: String?  = null
    var price: String? = null
    var strategyName: String? = null
    var viewPoint: String? = null
    var strategyId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCanceledOnTouchOutside(false)
        val costomerRed = ContextCompat.getColor(context, R.color.master_red)
        val costomerGray = ContextCompat.getColor(context, R.color.master_gray)
        val costomerGreen = ContextCompat.getColor(context, R.color.master_green)
        findViewById<TextView>(R.id.tv_title).text = if (operation ==  "Close") "平仓分享" else "开仓分享"
        // The match is exact and case-sensitive, so null, "close" or any other value takes the
        // open-position branch.
        if (operation ==  "Close") {
            findViewById<TextView>(R.id.tv_title).text  = "平仓分享"
            // For example, a Close with LONG shows "买平" in black, and a Close with any other
            // direction shows "卖平".
            val dirStr = if (direction == "LONG" ) "买平" else "卖平"
            // Each setForegroundColor call colours the segment appended just before it, so the
            // prefix is gray and the direction value gets the next colour.
            findViewById<TextView>(R.id.tv_direction).text = SpannableStringUtils.Builder()
                    .append("开平：")
                    .setForegroundColor(costomerGray)
                    .append(dirStr)
                    .setForegroundColor(Color.BLACK)
                    .create()
        } else {
            findViewById<TextView>(R.id.tv_title).text  = "开仓分享"
            val dirStr = if (direction == "LONG" ) "多" else "空"
            findViewById<TextView>(R.id.tv_direction).text = SpannableStringUtils.Builder()
                    .append("多空：")
                    .setForegroundColor(costomerGray)
                    .append(dirStr)
                    .setForegroundColor(costomerRed)
                    .create()
        }

        // The button is red for LONG and green for everything else, including a null direction.
        findViewById<SuperButton>(R.id.sb_look)
                .setShapeSolidColor(if (direction != "LONG") costomerGreen else costomerRed)
                .setUseShape()

        // A null value becomes an empty string, so the gray prefix still shows on its own.
        findViewById<TextView>(R.id.tv_category).text = SpannableStringUtils.Builder()
                .append("品种：").setForegroundColor(costomerGray)
                .append(subjectName ?: "")
                .create()
        findViewById<TextView>(R.id.tv_price).text = SpannableStringUtils.Builder().append("价格：").setForegroundColor(costomerGray)
                .append(price ?: "")
                .create()
        findViewById<TextView>(R.id.tv_point).text = SpannableStringUtils.Builder().append("策略解读：").setForegroundColor(costomerGray)
                .append(viewPoint ?: "")
                .create()

        findViewById<SuperButton>(R.id.sb_look).setOnClickListener {
          ARouter.getInstance()
                  .build("/app/filter")
                  .withString("action","/trade/home")
                  .navigation()
            dismiss()
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

    }

    override fun getLayoutId() = R.layout.dialog_getui_position_share
}
