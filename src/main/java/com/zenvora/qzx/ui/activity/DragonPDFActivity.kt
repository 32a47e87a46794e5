/*
 * Shows a PDF fetched from a URL passed in the launch Intent, with its title in the toolbar.
 * onCreate injects the extras. A one-item Flowable then opens the HTTP connection on an io thread
 * and hands the response stream to the main thread, where displayFromFile loads it into the PDF
 * view. The activity is every PDF view listener, and all those callbacks are empty, so load, page
 * and network errors show nothing.
 */
package com.zenvora.qzx.ui.activity

import android.arch.lifecycle.Lifecycle
import android.graphics.Canvas
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.github.barteksc.pdfviewer.listener.OnDrawListener
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseActivity
import com.zenvora.qzx.util.bindUntilEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_pdf.*
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.jvm.JvmField

@Route(path = "/app/pdf")
class DragonPDFActivity : BaseActivity(), OnPageChangeListener, OnLoadCompleteListener,
        OnDrawListener, OnPageScrollListener, OnErrorListener {
    @Autowired(desc = "pdf的url", name = "url")
    @JvmField
    var pdfUrl:String =""

    @Autowired(desc = "pdf的title" ,name = "title")
    @JvmField
    var title:String = ""

    override fun loadComplete(nbPages: Int) {

    }

    override fun onError(t: Throwable?) {}

    override fun onLayerDrawn(canvas: Canvas?, pageWidth: Float, pageHeight: Float, displayedPage: Int) {}

    override fun onPageChanged(page: Int, pageCount: Int) {}

    override fun onPageScrolled(page: Int, positionOffset: Float) {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf)
        // This must come before the toolbar title is set, because title is only filled by this
        // call.
        ARouter.getInstance().inject(this@DragonPDFActivity)
        toolbar_title.text = title
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // Emits pdfUrl once and never completes. The subscription ends when the activity is
        // destroyed.
        Flowable.create<String>({
            it.onNext(pdfUrl)
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).map {url ->
            val con = URL(url).openConnection() as HttpURLConnection
            con.requestMethod = "GET"
            con.doInput = true
            // Waits up to 100000 ms (100 s) to connect and 10000 ms (10 s) between reads.
            con.connectTimeout = 100000
            con.readTimeout = 10000
            con.connect()
            // The open stream is passed on unread for the PDF view to consume.
            con.inputStream
        }.observeOn(AndroidSchedulers.mainThread()).bindUntilEvent(this, Lifecycle.Event.ON_DESTROY).subscribe({
            displayFromFile(it)
        }, {
            onError(it)
        })

    }



    /**
     * Shows pages scrolled vertically, starting from the first page, with double-tap enabled, no
     * password and a draggable scroll handle.
     */
    private fun displayFromFile(fileStream: InputStream){
        pdfView.fromStream(fileStream) // all pages are displayed by default
                .enableSwipe(true) // allows to block changing pages using swipe
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                // allows to draw something on the current page, usually visible in the middle of the screen
                .onDraw(this@DragonPDFActivity)
                .onLoad(this@DragonPDFActivity) // called after document is loaded and starts to be rendered
                .onPageChange(this@DragonPDFActivity)
                .onPageScroll(this@DragonPDFActivity)
                .onError(this@DragonPDFActivity)
                .password(null)
                .scrollHandle(DefaultScrollHandle(this@DragonPDFActivity))
                .load()
    }
}
