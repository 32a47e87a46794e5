/*
 * Adapts the update library's HttpManager to OkGo: version checks run as GET or POST with string
 * parameters and return the response body text, while downloads save to the given directory and
 * file name and forward start, progress, file and error events. Every failure reaches the update
 * callback as the same fixed message, so the cause is not passed on. The error, start and progress
 * overrides call their OkGo superclass method before notifying the update callback.
 */
package com.zenvora.qzx.util

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.vector.update_app.HttpManager
import java.io.File

class OkGoUpdateHttpUtil : HttpManager {
    override fun asyncGet(url: String
                          , params: MutableMap<String, String>
                          , callBack: HttpManager.Callback) {
        // The body string goes to callBack unchanged; parsing it is left to the update library's
        // callback.
        OkGo.get<String>(url).params(params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                callBack.onResponse(response.body())
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                callBack.onError("异常")
            }
        })
    }


    override fun download(url: String
                          , path: String
                          , fileName: String
                          , callback: HttpManager.FileCallback) {
        // FileCallback writes the downloaded body under path and fileName; that File is what
        // onSuccess forwards.
        OkGo.get<File>(url).execute(object : FileCallback(path, fileName) {
            override fun onSuccess(response: Response<File>) {
                callback.onResponse(response.body())
            }

            override fun onStart(request: Request<File, out Request<*, *>>?) {
                super.onStart(request)
                callback.onBefore()
            }

            override fun onError(response: Response<File>) {
                super.onError(response)
                callback.onError("异常")
            }

            override fun downloadProgress(progress: Progress?) {
                super.downloadProgress(progress)
                // A null progress still reports, with fraction 0 and total size 0, rather than
                // skipping the update.
                callback.onProgress(progress?.fraction ?: 0f, progress?.totalSize ?: 0L)
            }
        })
    }

    override fun asyncPost(url: String
                           , params: MutableMap<String, String>
                           , callBack: HttpManager.Callback) {
        OkGo.post<String>(url).params(params).execute(object : StringCallback() {
            override fun onSuccess(response: Response<String>) {
                callBack.onResponse(response.body())
            }

            override fun onError(response: Response<String>) {
                super.onError(response)
                callBack.onError("异常")
            }
        })
    }
}
