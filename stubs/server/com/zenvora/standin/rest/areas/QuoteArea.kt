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
 * The quote HTTP servers: the instruments table (queryInstCode, for the contracts table).
 */
object QuoteArea : ServerStandIn.Area {
    /** Version of instruments.json: a request naming it gets no rows (its table is current). */
    const val INSTRUMENTS_VERSION = "20250601"

    override fun register(routes: Routes) {
        routes.post(Server.QUOTE, "ctp/queryInstCode", ::instCodes)
    }

    /** Signed requests only (as DetailArea checks them); the body names the version the app has. */
    private fun instCodes(call: Call): Reply {
        DetailArea.requireSigned(call)
        val version = call.json().optString("Ver")
        val rows = if (version == INSTRUMENTS_VERSION) emptyList() else Data.list("instruments")
        val body = JSONObject().put("errorCode", 0).put("errorMsg", "").put("Ver", INSTRUMENTS_VERSION)
            .put("data", JSONArray(rows))
        return Reply.json(body)
    }
}
