package com.zenvora.standin.rest.areas

import com.zenvora.standin.rest.Call
import com.zenvora.standin.rest.Data
import com.zenvora.standin.rest.Reply
import com.zenvora.standin.rest.Routes
import com.zenvora.standin.rest.Server
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import okhttp3.HttpUrl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Opening a futures account (OpenAccountPrepareActivity, InviteCodeActivity, OpenAccountInfoSubmitActivity,
 * FinanceApplyFormInputActivity/-SignActivity, IdentityCardUploadActivity, ReportSignActivity): the
 * open-account configs (the prepare screen's ads, invite code to broker), the upload server (file,
 * kept for the run and served back at files/NAME with the forms to sign), and the user's
 * account-opening record (openAcount/getCurrentInfo, submitFile/{type}, allComplete), answered in
 * the upload_info envelope {"status","message","info"}.
 */
object OpenAccountArea : ServerStandIn.Area {

    fun state(store: Store = ServerStandIn.store): OpenAccountState = store.area(OpenAccountState.KEY) { OpenAccountState() }

    private fun fileUrl(name: String) = "http://${Server.UPLOAD.host}/files/$name"

    /** The unsigned forms (data/openaccount-*.pdf): the record hands out the first, the questionnaire gives the second. */
    val applyTableUrl = fileUrl("openaccount-apply-table.pdf")
    val reportCardUrl = fileUrl("openaccount-report-card.pdf")

    /** Registered before StartArea, whose configs/{module}/{key} would otherwise answer these from configs.json. */
    override fun register(routes: Routes) {
        routes.get(Server.XGT, "configs/qzx-app/open-account-ads") {
            config("open-account-ads", JSONObject().put("ads", Data.obj("openaccount").getJSONArray("ads")))
        }
        routes.get(Server.XGT, "configs/qzx-app/open-account-companies") {
            config("open-account-companies", Data.obj("openaccount").getJSONObject("companies"))
        }

        routes.post(Server.UPLOAD, "file", ::upload)
        routes.get(Server.UPLOAD, "files/{name}", ::file)

        routes.get(Server.UPLOAD_INFO, "openAcount/getCurrentInfo") { call ->
            success(state().record(call.requireUser().id))
        }
        routes.post(Server.UPLOAD_INFO, "openAcount/submitFile/{type}", ::submit)
        routes.post(Server.UPLOAD_INFO, "openAcount/allComplete", ::complete)
    }

    private fun config(key: String, data: Any): Reply =
        Reply.ok(JSONObject().put("module", "qzx-app").put("key", key).put("data", data))

    private fun success(record: OpenAccountState.Record): Reply =
        Reply.json(JSONObject().put("status", "SUCCESS").put("message", "").put("info", record.toJson()))

    private fun fail(message: String): Reply =
        Reply.json(JSONObject().put("status", "FAIL").put("message", message).put("info", JSONObject.NULL))

    /** A multipart upload: its "file" part is kept and its url handed back in info. */
    private fun upload(call: Call): Reply {
        val user = call.requireUser()
        val boundary = call.header("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
            ?.takeIf { it.isNotEmpty() } ?: throw call.bad("not a multipart upload")
        val part = multipart(call.request.body.clone().readByteArray(), boundary)["file"]
            ?: throw call.bad("no file part")
        if (part.bytes.isEmpty()) throw call.bad("empty file")
        val uploadName = part.filename?.substringAfterLast('/')?.takeIf { it.isNotEmpty() } ?: "file"
        val name = "${state().nextFileId()}-" + uploadName.replace(Regex("[^A-Za-z0-9._-]"), "_")
        state().files[name] = OpenAccountState.StoredFile(name, uploadName, part.contentType ?: "application/octet-stream", part.bytes, user.id)
        return Reply.ok(JSONObject().put("url", fileUrl(name)).put("filename", uploadName).put("size", part.bytes.size))
    }

    private fun file(call: Call): Reply {
        val name = call.path("name")
        state().files[name]?.let { return Reply.file(it.bytes, it.contentType) }
        val type = Data.obj("openaccount").getJSONObject("files").optString(name).takeIf { it.isNotEmpty() }
            ?: return Reply.httpError(404, "no file $name")
        val bytes = OpenAccountArea::class.java.getResourceAsStream("/com/zenvora/standin/rest/data/$name")!!.use { it.readBytes() }
        return Reply.file(bytes, type)
    }

    /**
     * APPLY_INFO {"accountName","idNo"} starts the finance application form (its unsigned form in
     * info.applyTableNoSignUrl); APPLY_SIGN, REPORT_SIGN and ID_CARD {"urls": [...]} hand in files this
     * user uploaded: the newest for a signature, the portrait side then the emblem side for the ID card.
     */
    private fun submit(call: Call): Reply {
        val user = call.requireUser()
        val record = state().record(user.id)
        if (record.status == "PENDING" || record.status == "PASSED") return fail("资料审核中，不能修改")
        val body = call.json()
        when (call.path("type")) {
            "APPLY_INFO" -> {
                val name = body.optString("accountName").trim()
                val idNo = body.optString("idNo").trim()
                if (name.isEmpty() || !(idNo.length == 15 || idNo.length == 18)) return fail("户名或身份证号码格式错误")
                record.accountName = name
                record.idNo = idNo
                record.applyTableNoSignUrl = applyTableUrl
            }
            "APPLY_SIGN" -> {
                if (!record.submitApplyFlag) return fail("请先填写申请表")
                record.applyTableSignUrl = uploads(call, body, user).lastOrNull() ?: return fail("请上传签名")
            }
            "REPORT_SIGN" -> {
                if (!record.submitReportCardFlag) return fail("请先完成风险测评")
                record.reportCardSignUrl = uploads(call, body, user).lastOrNull() ?: return fail("请上传签名")
            }
            "ID_CARD" -> {
                val urls = uploads(call, body, user)
                if (urls.size != 2) return fail("请上传身份证正反两面")
                record.idCardFrontUrl = urls[0]
                record.idCardBackUrl = urls[1]
            }
            else -> return fail("未知的资料类型")
        }
        record.updateTime = System.currentTimeMillis()
        return success(record)
    }

    /** The urls of the body, each a file [user] uploaded in this run. */
    private fun uploads(call: Call, body: JSONObject, user: Store.Account): List<String> {
        val urls = body.optJSONArray("urls") ?: JSONArray()
        return List(urls.length()) { i ->
            val url = urls.optString(i)
            val name = HttpUrl.parse(url)?.takeIf { it.host() == Server.UPLOAD.host }?.pathSegments()?.lastOrNull()
            val file = name?.let { state().files[it] }
            if (file == null || file.userId != user.id) throw call.bad("not an uploaded file: $url")
            url
        }
    }

    /** Hands the record in for review once the report card and form are signed and the ID card is in. */
    private fun complete(call: Call): Reply {
        val record = state().record(call.requireUser().id)
        if (record.status != "DRAFT" && record.status != "REJECT") return fail("资料已提交")
        if (!(record.signReportCardFlag && record.signApplyFlag && record.submitIdCardFlag)) return fail("资料不完整")
        record.status = "PENDING"
        record.updateTime = System.currentTimeMillis()
        return success(record)
    }

    private class Part(val filename: String?, val contentType: String?, val bytes: ByteArray)

    /** The parts of a multipart/form-data body by their field name. */
    private fun multipart(body: ByteArray, boundary: String): Map<String, Part> {
        val delimiter = "--$boundary".toByteArray()
        val parts = HashMap<String, Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headersStart = start + delimiter.size + 2 // past the delimiter and its CRLF
            val next = indexOf(body, delimiter, headersStart)
            if (next < 0 || headersStart > body.size) break
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), headersStart)
            if (headersEnd in 0 until next) {
                val headers = String(body, headersStart, headersEnd - headersStart, Charsets.UTF_8).split("\r\n")
                val disposition = headers.firstOrNull { it.startsWith("Content-Disposition", true) } ?: ""
                val name = Regex("""\bname="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val filename = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val type = headers.firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                if (name != null) parts[name] = Part(filename, type, body.copyOfRange(headersEnd + 4, next - 2))
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }
}
