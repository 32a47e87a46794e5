package com.zenvora.standin.rest.areas

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

/**
 * What opening an account changes in a run (kept in the Store under [KEY]): the files uploaded to
 * the upload server, and each user's account-opening record (the openAcount endpoints).
 */
class OpenAccountState {
    private val ids = AtomicInteger(30000)

    /** An uploaded file, served back at its url. */
    class StoredFile(val name: String, val uploadName: String, val contentType: String, val bytes: ByteArray, val userId: String)

    /** Uploaded files by their stored name. */
    val files = ConcurrentHashMap<String, StoredFile>()

    /**
     * One user's account-opening record, nothing handed in at first. The risk-assessment report card
     * comes from the web questionnaire, which this app does not show (a test hands it in:
     * submitReportCardFlag and the unsigned card's reportCardNoSignUrl).
     */
    class Record(val id: String, val userId: String) {
        val createTime = System.currentTimeMillis()
        @Volatile var updateTime = createTime
        /** DRAFT, then PENDING once all is submitted (REJECT and PASSED are the reviewer's). */
        @Volatile var status = "DRAFT"
        @Volatile var accountName: String? = null
        @Volatile var idNo: String? = null
        @Volatile var submitReportCardFlag = false
        @Volatile var reportCardNoSignUrl: String? = null
        @Volatile var reportCardSignUrl: String? = null
        @Volatile var applyTableNoSignUrl: String? = null
        @Volatile var applyTableSignUrl: String? = null
        @Volatile var idCardFrontUrl: String? = null
        @Volatile var idCardBackUrl: String? = null

        val signReportCardFlag get() = reportCardSignUrl != null
        val submitApplyFlag get() = accountName != null && idNo != null
        val signApplyFlag get() = applyTableSignUrl != null
        val submitIdCardFlag get() = idCardFrontUrl != null && idCardBackUrl != null

        /** The record as the app reads it (CurrentUserOpenAccountInfo). */
        fun toJson(): JSONObject = JSONObject()
            .put("createTime", createTime.toString()).put("updateTime", updateTime.toString())
            .put("id", id).put("customerId", userId)
            .put("accountName", accountName ?: JSONObject.NULL).put("idNo", idNo ?: JSONObject.NULL)
            .put("reportCardNoSignUrl", reportCardNoSignUrl ?: JSONObject.NULL)
            .put("reportCardSignUrl", reportCardSignUrl ?: JSONObject.NULL)
            .put("applyTableNoSignUrl", applyTableNoSignUrl ?: JSONObject.NULL)
            .put("applyTableSignUrl", applyTableSignUrl ?: JSONObject.NULL)
            .put("idCardFrontUrl", idCardFrontUrl ?: JSONObject.NULL)
            .put("idCardBackUrl", idCardBackUrl ?: JSONObject.NULL)
            .put("status", status)
            .put("submitReportCardFlag", submitReportCardFlag).put("signReportCardFlag", signReportCardFlag)
            .put("submitApplyFlag", submitApplyFlag).put("signApplyFlag", signApplyFlag)
            .put("submitIdCardFlag", submitIdCardFlag)
    }

    private val records = ConcurrentHashMap<String, Record>()

    /** The user's record, begun (as a draft) on first use. */
    fun record(userId: String): Record = records.getOrPut(userId) { Record(ids.incrementAndGet().toString(), userId) }

    /** Drops the user's record: the next use begins a new draft. */
    fun forget(userId: String) {
        records.remove(userId)
    }

    fun nextFileId(): Int = ids.incrementAndGet()

    companion object {
        const val KEY = "open-account"
    }
}
