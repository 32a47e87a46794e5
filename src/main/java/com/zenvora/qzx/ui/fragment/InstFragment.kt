/*
 * Shows a list of Category rows in a RecyclerView and reports the row the user taps to an
 * OnInstChooseListener. getInstance stores an optional title and starting list. initView builds
 * the adapter from that list. When a title is set, lazyload adds categories from
 * CategorySQLiteHelper on the io thread, sorts them by inst and puts the result back on the main
 * thread. setData and onHiddenChanged use the adapter, so they must run after initView.
 */
package com.zenvora.qzx.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import com.garviria.qxtquote.bean.Category
import com.zenvora.qzx.R
import com.zenvora.qzx.base.BaseFragment
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.ui.adapter.InstAdapter
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_only_rv.*

class InstFragment : BaseFragment() {
    // Assigned only in initView; any earlier access throws UninitializedPropertyAccessException.
    lateinit var adapter: InstAdapter
    var categories = ArrayList<Category>()
    // When null, lazyload loads nothing. The value "extra_category_list_main" selects the main
    // categories, and any other value is passed as the exchange name.
    var title: String? = null
    var listener: OnInstChooseListener? = null

    // A null argument clears the adapter but leaves the categories field as it was, so a later
    // lazyload still starts from the old list.
    fun setData(categories: ArrayList<Category>? = null) {
        if (categories != null) {
            this.categories = categories
            adapter.setNewData(categories)
        } else {
            adapter.setNewData(null)
        }
        adapter.notifyDataSetChanged()

    }

    // Returns this so it can be chained after getInstance.
    fun setOnInstChooseListener(listener: OnInstChooseListener): InstFragment {
        this.listener = listener
        return this
    }


    override fun initView() {
        super.initView()
        rv.layoutManager = LinearLayoutManager(context)
        adapter = InstAdapter()
        rv.adapter = adapter
        adapter.setNewData(categories)
        adapter.setOnItemClickListener {
            baseQuickAdapter, _, i ->
            val category = baseQuickAdapter.getItem(i) as Category
            // The selected index is stored before notifying the whole list, so rows bound with the
            // previous index are bound again.
            adapter.selectedPosition = i
            listener?.instChoose(category)
            adapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_only_rv
    }


    override fun lazyload() {
        super.lazyload()
        if (title!=null){
            // Emits a copy of the list this fragment already holds, so loaded categories are appended to it
            // on the io thread and any entries passed to getInstance stay in front before sorting.
            Flowable.create(FlowableOnSubscribe<ArrayList<Category>> { it.onNext(ArrayList(categories)) }, BackpressureStrategy.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .map {

                        // Load the main categories or those of the exchange named by the title, sorted by inst
                        when(title){
                            "extra_category_list_main"->{
                                it!!.addAll(CategorySQLiteHelper.getMainCategories())
                            }
                            else->{
                                it!!.addAll(CategorySQLiteHelper.getCategoriesWithExch(title))
                            }
                        }

                        // A list with zero or one entry needs no sorting.
                        if(it.size>1){
                            it.sortBy { it.inst}
                        }

                        it
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The field now holds the merged, sorted list that a later lazyload will
                        // copy.
                        categories = it
                        adapter.setNewData(it)
                    }
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Rebinds the rows when a hidden fragment is shown again.
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * Both arguments are optional; a null leaves that field at its default.
         */
        fun getInstance(title: String? = null, categories: ArrayList<Category>? = null): InstFragment {
            var fragment = InstFragment()
            if (title != null) {
                fragment.title = title
            }
            if (categories != null) {
                fragment.categories = categories
            }
            return fragment

        }
    }

    interface OnInstChooseListener {
        fun instChoose(category: Category)
    }
}
