package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import org.json.JSONArray
import org.json.JSONObject

/**
 * What the app's start asks for (MainActivity, AdActivity, the agreement dialogs): the config
 * centre's configs, the client configs with the user's entitlements, ads, the user agreement, the
 * user's profile and temporary token.
 */
object StartArea : ServerStandIn.Area {

    override fun register(routes: Routes) {
        routes.get(Server.XGT, "configs/{module}/{key}", ::config)
        routes.get(Server.QZX, "mine/client-configs", ::clientConfigs)
        routes.get(Server.BASE, "frontpage/ads/{location}", ::ads)
        routes.get(Server.BASE, "mine/agreements/{id}", ::agreement)
        routes.put(Server.BASE, "mine/agreements/{id}", ::agree)
        routes.post(Server.XGT, "user-activities") { call -> record(call, "user-activities") }
        routes.post(Server.BURY_POINT, "events") { call ->
            record(call, "events")
            // the event server's own envelope (RequestContent)
            Reply.json(JSONObject().put("status", "SUCCESS").put("code", "0").put("message", "").put("data", JSONObject.NULL))
        }
        routes.get(Server.XGT, "me") { Reply.ok(it.requireUser().profile()) }
        routes.get(Server.XGT, "my-jwt") { Reply.ok(JSONObject().put("token", it.store.issueTradeToken(it.requireUser()))) }
    }

    /** The usage reports the app uploads (user-activities, events), kept for the run. */
    fun reports(kind: String): MutableList<String> =
        ServerStandIn.store.area("reports/$kind") { java.util.Collections.synchronizedList(ArrayList<String>()) }

    private fun record(call: Call, kind: String): Reply {
        if (call.bodyText.isBlank()) throw call.bad("empty report")
        reports(kind) += call.bodyText
        return Reply.ok()
    }

    /** {"module","key","data"}: the data of configs.json under "module/key". */
    private fun config(call: Call): Reply {
        val module = call.path("module")
        val key = call.path("key")
        val data = Data.obj("configs").opt("$module/$key") ?: throw call.notFound("no config $module/$key")
        return Reply.ok(JSONObject().put("module", module).put("key", key).put("data", data))
    }

    /** client-configs.json with the switches the signed-in user is entitled to; none without a user. */
    private fun clientConfigs(call: Call): Reply {
        val configs = Data.obj("client-configs")
        val user = call.user ?: return Reply.ok(configs)
        configs.put("triple-locks", JSONObject().put("enabled", user.tripleLock))
        val now = System.currentTimeMillis()
        configs.put("triple-locks-trial-v2", JSONArray(user.tripleLockTrials.map { (product, end) ->
            JSONObject().put("product", product).put("enabled", end > now).put("expireTime", end)
        }).toString())
        configs.put("feeds-vip", user.vip)
        configs.put("enableTreasureMap", user.treasureLevel >= 1)
        configs.put("enableTreasureMapLv2", user.treasureLevel >= 2)
        configs.put("enableTreasureMapLv3", user.treasureLevel >= 3)
        return Reply.ok(configs)
    }

    /** The ads of a location (ads.json); a location without ads has an empty list. */
    private fun ads(call: Call): Reply {
        val ads = Data.obj("ads").optJSONArray(call.path("location")) ?: JSONArray()
        return Reply.ok(ads)
    }

    private fun agreement(call: Call): Reply {
        val user = call.requireUser()
        val status = user.agreements[call.pathInt("id")]
            ?: JSONObject().put("status", "NONEXIST").put("createTime", JSONObject.NULL)
        return Reply.ok(status)
    }

    private fun agree(call: Call): Reply {
        val user = call.requireUser()
        val status = call.json().optString("status").takeIf { it.isNotEmpty() } ?: throw call.bad("status is missing")
        val record = JSONObject().put("status", status).put("createTime", System.currentTimeMillis().toString())
        user.agreements[call.pathInt("id")] = record
        return Reply.ok(record)
    }
}
