/*
 * Shows a paged list of expense records with pull-to-refresh and automatic load-more. onCreate
 * wires the view model, the RecyclerView adapter and both listeners. onStart, a pull and a
 * load-more each call getExpensesRecord with the shared pageInfo. Results come back through
 * httpLoading, httpSuccess and httpFailure, which act only on HttpReqType.EXPENSES_RECORD.
 * pageInfo is the one piece of paging state: a pull resets it, and it advances only when a
 * non-empty page arrives, so a failed or empty load asks for the same page next time.
 */
package com.galdalio.clash.act

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.galdalio.clash.R
import com.galdalio.clash.base.BaseActivity
import com.galdalio.clash.net.http.HttpReqType
import com.galdalio.clash.net.http.HttpStatus
import com.galdalio.clash.net.http.entity.ExpensesRecordRsp
import com.galdalio.clash.view.RxToast
import com.galdalio.clash.view.adapter.ExpensesRecordAdapter

/**
 *  @description： 消费记录
 */
class ExpensesRecordActivity : BaseActivity(){

    lateinit var expensesRecordVM: ExpensesRecordVM
    private lateinit var swipeLayout: SwipeRefreshLayout
    private lateinit var expensesRecordRv: RecyclerView
    lateinit var expensesRecordAdapter: ExpensesRecordAdapter
    /**
     * Shared by the refresh listener, the load-more listener and the response handlers.
     * isFirstPage decides whether a response replaces the list and whether it drives the swipe
     * spinner.
     */
    val pageInfo = PageInfo()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expenses_record)
        expensesRecordVM = ViewModelProvider(this@ExpensesRecordActivity).get(ExpensesRecordVM::class.java)
        observe(this, expensesRecordVM)
        swipeLayout = findViewById(R.id.swipeLayout)
        expensesRecordRv = findViewById(R.id.rv_expenses_record)
        expensesRecordRv.layoutManager = LinearLayoutManager(this)
        findViewById<AppCompatImageView>(R.id.aiBack).setOnClickListener { finish() }
        expensesRecordAdapter = ExpensesRecordAdapter()
        expensesRecordAdapter.animationEnable = true
        expensesRecordRv.adapter = expensesRecordAdapter
        swipeLayout.setColorSchemeColors(Color.rgb(0x2F, 0xDF, 0xBD))
        swipeLayout.setOnRefreshListener {
            // Resetting before the request makes the response count as a first page, so it
            // replaces the list rather than being appended to it.
            pageInfo.reset()
            expensesRecordVM.getExpensesRecord(pageInfo)
        }
        expensesRecordAdapter.loadMoreModule.setOnLoadMoreListener {
            expensesRecordVM.getExpensesRecord(pageInfo)
        }
        expensesRecordAdapter.loadMoreModule.isAutoLoadMore = true
        // Load-more is not offered while the loaded records do not fill the screen.
        expensesRecordAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }

    override fun onStart() {
        super.onStart()
        // Runs each time the activity becomes visible, using pageInfo as it stands; it is not
        // reset here.
        expensesRecordVM.getExpensesRecord(pageInfo)
    }


    override fun httpSuccess(httpStatus: HttpStatus.Success) {
        httpStatus.apply {
            if (reqType == HttpReqType.EXPENSES_RECORD){
                // Only a first-page request turned the spinner on in httpLoading, so only a
                // first-page response turns it off.
                if (pageInfo.isFirstPage()){
                    swipeLayout.isRefreshing = false
                }
                // Re-enabled on every EXPENSES_RECORD response, before the load-more state below
                // is set.
                expensesRecordAdapter.loadMoreModule.isEnableLoadMore = true
                (rsp as? ExpensesRecordRsp)?.apply {
                    if (this.code == "1000") {
                        // An empty first page leaves no records from before the refresh.
                        if (pageInfo.isFirstPage() && data?.expensesRecords.isNullOrEmpty()) expensesRecordAdapter.setList(null)
                        if (data != null) {
                            val list = data?.expensesRecords
                            if (!list.isNullOrEmpty()) {
                                if (pageInfo.isFirstPage()) {
                                    expensesRecordAdapter.setList(list)
                                } else {
                                    expensesRecordAdapter.addData(list)
                                }
                                // Advances only after records were shown, so the next load-more
                                // asks for the following page.
                                pageInfo.nextPage()
                                // Matches the pageSize of 5 sent by ExpensesRecordVM. A page of 3
                                // records means there is no more, so load-more stops. A full page
                                // of 5 leaves load-more on for the next page.
                                if (list.size < 5)
                                    expensesRecordAdapter.loadMoreModule.loadMoreEnd()
                                else
                                    expensesRecordAdapter.loadMoreModule.loadMoreComplete()
                            } else {
                                // An empty page ends load-more without advancing pageInfo.
                                expensesRecordAdapter.loadMoreModule.loadMoreEnd()
                            }

                        } else {
                            // A missing data body completes the load without advancing, so the
                            // next load-more repeats the same page.
                            expensesRecordAdapter.loadMoreModule.loadMoreComplete()
                        }
                    } else {
                        // Any code other than "1000" is shown as the code followed by the message,
                        // and load-more is marked failed.
                        RxToast.error(this.code + this.message)
                        expensesRecordAdapter.loadMoreModule.loadMoreFail()
                    }
                }
            }
        }
    }

    override fun httpFailure(httpStatus: HttpStatus.Failure) {
        httpStatus.apply {
            if (reqType == HttpReqType.EXPENSES_RECORD) {
                if (pageInfo.isFirstPage()) {
                    // 第一页取消下拉刷新
                    swipeLayout.isRefreshing = false
                }
                // The same error string is used for every failure. Load-more is marked failed
                // whether the request was a refresh or a next page.
                RxToast.error(resources.getString(R.string.AAEr))
                expensesRecordAdapter.loadMoreModule.loadMoreFail()
            }
        }
    }

    override fun httpLoading(httpStatus: HttpStatus.Loading) {
        httpStatus.apply {
            if (reqType == HttpReqType.EXPENSES_RECORD) {
                // A load-more request does not show the pull spinner.
                if (pageInfo.isFirstPage()) {
                    swipeLayout.isRefreshing = true
                }
            }
        }
    }
}
