/*
 * Takes an invite code and, if the code is a key in a map loaded from remote config, opens
 * MainActivity with that entry's brokerId and name. loadData fetches the open-account-companies
 * config at start and turns its info.data object into map through toHashMap. Until that response
 * arrives, map is null and every code is rejected. A wrong code shows a toast and clears the input
 * field.
 */
package com.zenvora.qzx.ui.activity

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.content.Intent
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.util.RetrofitManager
import com.zenvora.qzx.util.bindUntilEvent
import com.zenvora.qzx.util.subscribeBy
import kotlinx.android.synthetic.main.activity_invite_code.*
import org.json.JSONObject

@Route(path = "/transaction/inviteCode")
class InviteCodeActivity : BaseActivity() {

    /**
     * Keys are the codes compared against input, and each inner map holds string fields such as
     * brokerId and name.
     */
    var map : HashMap<String,HashMap<String,String>>? = null

    override fun onInit() {
        super.onInit()
        setContentView(R.layout.activity_invite_code)

        et_in.setOnFinishInputCodeListener {
            // it is the code passed in once input is finished. The null check before containsKey
            // is what makes the !! on map hold.
            if (map != null && map!!.containsKey(it)){
                val args = map?.get(it)
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("brokerId",args?.get("brokerId"))
                intent.putExtra("channel",args?.get("name"))
                intent.putExtra("packName","com.zenvora.qst")
                startActivity(intent)
            } else {
                Toast.makeText(this,"输入错误，请重新输入！", Toast.LENGTH_SHORT).show()
                // Clearing the field lets the user type the whole code again.
                et_in.clearNumberText()
            }
        }
        loadData()
    }

    @SuppressLint("CheckResult")
    private fun loadData(){
        // On failure the error is only logged and a toast is shown, and map stays null. On
        // success, map is replaced whole by the converted info.data object.
        RetrofitManager.model.getConfigsByModule("qzx-app","open-account-companies")
                .bindUntilEvent(this, Lifecycle.Event.ON_DESTROY)
                .subscribeBy (
                        onError = {
                            it.printStackTrace()
                            Toast.makeText(this,"网络请求失败，请稍后再试", Toast.LENGTH_SHORT).show()
                        },
                        onNext = {r->
                            val jsonObject = r.optJSONObject("info").optJSONObject("data")
                            map = toHashMap(jsonObject)
                        }
                )
    }

    // Converts a JSON object of JSON objects into nested string maps
    private fun toHashMap(`object`: JSONObject): HashMap<String, HashMap<String, String>> {
        // Every top-level value must be a JSONObject and every inner value a String, or a cast
        // throws. Example: {"A1":{"brokerId":"7","name":"x"}} becomes A1 -> {brokerId=7, name=x}.
        val data = HashMap<String, HashMap<String, String>>()
        val it = `object`.keys()
        while (it.hasNext()) {
            val key = it.next().toString()
            val innerObj = `object`.get(key) as JSONObject
            val innerHashMap = HashMap<String, String>()
            val innerIt = innerObj.keys()
            while (innerIt.hasNext()) {
                val innerKey = innerIt.next().toString()
                val innerValue = `object`.optJSONObject(key).get(innerKey)
                innerHashMap[innerKey] = innerValue as String
            }
            data[key] = innerHashMap
        }
        return data
    }
}
