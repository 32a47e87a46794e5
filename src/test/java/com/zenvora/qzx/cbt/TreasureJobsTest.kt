/*
 * Robolectric tests of the treasure map, its tabs and detail pages, the treasure result, the
 * strategy application and the futures diagnosis, run against the StandIns servers. Before each
 * test one Store account is signed in again with its treasureLevel at 0. Tests raise the level
 * through main(level), which clears DataManager's cached configs so that MainActivity fetches them
 * afresh. Screens are opened through their ARouter routes; the intent each route starts is then
 * built into an activity with Robolectric. Fragments are found by walking nested child managers,
 * and checks on server data poll with waitUntil until it arrives.
 */
package com.zenvora.qzx.cbt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.CommonTabLayout
import com.garviria.qxtquote.bean.Category
import com.orhanobut.hawk.Hawk
import com.zenvora.qzx.R
import com.zenvora.qzx.base.WebActivity
import com.zenvora.qzx.commen.ACache
import com.zenvora.qzx.commen.CategorySQLiteHelper
import com.zenvora.qzx.commen.DataManager
import com.zenvora.qzx.commen.currentUser
import com.zenvora.qzx.model.User
import com.zenvora.qzx.testing.awaitContracts
import com.zenvora.qzx.testing.awaitStarted
import com.zenvora.qzx.testing.requests
import com.zenvora.qzx.testing.waitUntil
import com.zenvora.qzx.ui.activity.DragonPDFActivity
import com.zenvora.qzx.ui.activity.MainActivity
import com.zenvora.qzx.ui.adapter.TreasureMapWithoutLevelAdapter
import com.zenvora.qzx.ui.view.AudioPlayerLayout
import com.zenvora.qzx.ui.view.MultiImageLayout
import com.zenvora.qzx.util.setMultiImage
import com.zenvora.standin.StandIns
import com.zenvora.standin.rest.ServerStandIn
import com.zenvora.standin.rest.Store
import com.zenvora.standin.rest.areas.TreasureArea
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Jobs G 64-73, the treasure map and the futures diagnosis, for a signed-in user with a bound phone
 * (the routes' LoginInterceptor and TransactionChecker pass): the treasure levels gate the map and its
 * tabs (the stand-in grants none; each test sets the level it needs), the daily picks, the strict
 * selection with its research reports, the organisation's fund data, a product's result, the
 * strategy application, the winning probabilities and the diagnosis of a future.
 */
@RunWith(RobolectricTestRunner::class)
class TreasureJobsTest {
    /**
     * Every test works on the account the store keeps for this number, so each test sets the state
     * it depends on.
     */
    private val phone = "13900139000"
    /**
     * Assigned in signIn before each test; tests read its id, favourites and search reports to see
     * what the screens sent.
     */
    private lateinit var account: Store.Account

    @Before
    fun signIn() {
        StandIns.startAll()
        val store = ServerStandIn.store
        account = store.account(phone)
        // Reset on every run because the account is shared and an earlier test may have raised the
        // level.
        account.treasureLevel = 0
        val token = store.signIn(account)
        // The app's user is built from the server's profile JSON with the app's own Gson, then
        // given the token the store issued for this sign-in.
        User.currentUser = DataManager.gson.fromJson(account.profile().toString(), User::class.java)
            .apply { this.token = token }
        Hawk.put("IS_AGREE_USER_AGREEMENT", true)
    }

    @Test
    fun treasureMapFollowsTheTreasureLevelsItsUserHas() {
        // no level: the route opens the treasure web page instead
        val main = main(level = 0)
        // At level 0 the route gives the treasure web page rather than the map.
        ARouter.getInstance().build("/treasure/home").navigation(main)
        val web = awaitStarted(WebActivity::class.java)
        assertEquals("https://www.vendor.example/treasure/index.html", web.getStringExtra("url"))

        // level 1: the map opens on the daily picks; the strict and organisation tabs stay locked
        val map = treasureHome(level = 1)
        val home = map.find<NewTreasureMapHomeFragment>()
        // The description fills in only after the home's data loads, and only then are the tabs
        // clicked.
        waitUntil { home.requireView().findViewById<TextView>(R.id.tv_treasure_des).text.isNotEmpty() }
        assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.fl_content).visibility)
        for (tab in listOf(R.id.ll_strict_search, R.id.ll_organization)) {
            home.requireView().findViewById<View>(tab).performClick()
            idle()
            // idle runs the work the click posted; each locked tab then swaps the content frame
            // for the permission panel.
            assertEquals(View.VISIBLE, home.requireView().findViewById<View>(R.id.ll_permission).visibility)
            assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.fl_content).visibility)
        }
        // A locked tab must not add its fragment at all; this is checked across every nested child
        // manager.
        assertTrue(map.all<StrictSelectTreasureFragment>().isEmpty() && map.all<OrganizationFragment>().isEmpty())
    }

    @Test
    fun dailyPicksShowTheMapGridAndTheFeedOfEachProductGroup() {
        awaitContracts()
        val map = treasureHome(level = 1)
        // Two pages are needed: page 0 holds all products and page 1 the 黑色 group used below, and
        // page 0's feed must have loaded.
        waitUntil { map.all<DailyTreasureFragment>().size >= 2 && map.all<DailyTreasureFragment>()[0].feed().data.isNotEmpty() }
        val all = map.all<DailyTreasureFragment>()[0]
        // nine products: eight cells and the toggle, which shows the ninth
        val grid = all.requireView().findViewById<RecyclerView>(R.id.rcv_view_category)
        val cells = grid.adapter as TreasureMapWithoutLevelAdapter
        assertEquals(9, cells.data.size)
        // The null entry is the toggle cell; the !! below is safe only because it is not among the
        // first three.
        assertEquals(null, cells.data.last())
        // highest total first, compared as numbers: 沪金's 10.5 before 螺纹钢's 7.5
        assertEquals(listOf("au", "rb", "i"), cells.data.take(3).map { it!!.product })
        // Position 8 is the toggle; after the click the grid holds 10 entries, and the feed of
        // page 0 holds 10 picks.
        cells.onItemClickListener!!.onItemClick(cells, grid, 8)
        assertEquals(10, cells.data.size)
        assertEquals(10, all.feed().data.size)

        // the group 黑色 (螺纹钢, 铁矿石) shows only their picks
        val pager = map.find<DailyTreasureHomeFragment>().requireView().findViewById<ViewPager>(R.id.view_pager)
        pager.currentItem = 1
        val black = map.all<DailyTreasureFragment>()[1]
        waitUntil { black.feed().data.isNotEmpty() }
        // Each pick carries exactly one tag; single() fails otherwise.
        assertTrue(black.feed().data.all { it.tags!!.single() in listOf("螺纹钢", "铁矿石") })

        // a cell opens the product's result
        cells.onItemClickListener!!.onItemClick(cells, grid.getChildAt(0) ?: grid, 0)
        val result = awaitStarted(TreasureResultActivity::class.java)
        // The Category extra is Serializable; its productID must match the first cell's product.
        assertEquals(cells.data[0]!!.product, (result.getSerializableExtra("category") as Category).productID)
        // the CBT index entry opens its page
        all.requireView().findViewById<View>(R.id.ll_special).performClick()
        assertTrue(awaitStarted(WebActivity::class.java).getStringExtra("url")!!.endsWith("/indicators/CBT/index.html"))
    }

    @Test
    fun strictSelectionOpensAtLevelTwoWithItsResearchReportsAndTheirHistory() {
        val map = treasureHome(level = 2)
        val home = map.find<NewTreasureMapHomeFragment>()
        home.requireView().findViewById<View>(R.id.ll_strict_search).performClick()
        idle()
        // Level 2 lifts the lock on the strict tab, so the permission panel stays hidden.
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.ll_permission).visibility)
        val strict = map.find<StrictSelectTreasureFragment>()
        val list = strict.requireView().findViewById<RecyclerView>(R.id.rcv_view)
        waitUntil { (list.adapter as StrictSelectedAdapter).data.isNotEmpty() }
        assertEquals("螺纹钢定向追踪", (list.adapter as StrictSelectedAdapter).data.first().body!!.title)
        val reports = strict.requireView().findViewById<RecyclerView>(R.id.rcv_view_report).adapter as HistorySearchReportAdapter
        assertEquals(listOf("黑色系周度研报", "贵金属月报", "原油研报解读（音频）"), reports.data.map { it.body!!.title })

        // the history of reports: ten to a page, audio with its player, a PDF opening its reader
        strict.requireView().findViewById<View>(R.id.tv_history_report).performClick()
        // awaitStarted returns the intent the click started; Robolectric does not launch it, so
        // the page is built from that intent.
        val intent = awaitStarted(HistoryResearchReportActivity::class.java)
        assertTrue(intent.getBooleanExtra("isHistoryReport", false))
        val history = Robolectric.buildActivity(HistoryResearchReportActivity::class.java, intent).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.rcv_view)
        val adapter = rows.adapter as HistorySearchReportAdapter
        waitUntil { adapter.data.size == 10 }
        assertEquals("历史研报", history.findViewById<TextView>(R.id.tv_title).text.toString())
        // Scrolling binds row 2, so its view holder exists after idle.
        rows.scrollToPosition(2)
        idle()
        val audio = rows.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<android.view.ViewGroup>(R.id.fl_voice)
        assertTrue(audio.getChildAt(0) is AudioPlayerLayout)
        // Row 1 is a PDF report; its button shows the title with .pdf, and a click starts the
        // reader with that file's url.
        val pdf = rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.btn_pdf)
        assertEquals("贵金属月报.pdf", pdf.text.toString())
        pdf.performClick()
        assertEquals("https://static.example/treasure/report-metals.pdf", awaitStarted(DragonPDFActivity::class.java).getStringExtra("url"))
        // the charts' two pictures, bound twice before they are laid out, still show once each
        rows.scrollToPosition(4)
        idle()
        val pictures = rows.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<MultiImageLayout>(R.id.multi_image)
        val urls = arrayListOf("https://static.example/treasure/r1.png", "https://static.example/treasure/r2.png")
        pictures.setMultiImage(urls)
        pictures.setMultiImage(urls)
        idle()
        // Two children, not four, prove that the second binding replaced the first.
        assertEquals(2, pictures.childCount)
        // A long scroll reaches the end and loads the next page, so the rows grow from 10 to 12.
        rows.scrollBy(0, 100_000)
        waitUntil { adapter.data.size == 12 }
    }

    @Test
    fun organisationTabShowsTheFundDataAndTheirDetails() {
        // Level 3 is needed for the organisation tab.
        val map = treasureHome(level = 3)
        map.find<NewTreasureMapHomeFragment>().requireView().findViewById<View>(R.id.ll_organization).performClick()
        // the three first recommended products, each with its fund companies
        waitUntil { map.all<FundCategoryFragment>().isNotEmpty() }
        // first() is the fragment of the first product tab, 螺纹钢, whose companies are checked
        // below.
        val rebar = map.all<FundCategoryFragment>().first()
        val companies = rebar.requireView().findViewById<RecyclerView>(R.id.rcv_view).adapter as FundCompanyInfoAdapter
        waitUntil { companies.data.isNotEmpty() }
        val products = map.find<FundCategoryHomeFragment>().requireView().findViewById<CommonTabLayout>(R.id.segment_tab)
        assertEquals(listOf("螺纹钢", "沪金", "沪铜"), (0..2).map { products.getTitleView(it).text.toString() })
        assertEquals("螺纹钢相关基金", rebar.requireView().findViewById<TextView>(R.id.tv_fund_name).text.toString())
        assertEquals(listOf("远航期货资产管理有限公司", "青松私募基金管理有限公司"), companies.data.map { it.PARTY_FULL_NAME })

        // a company's detail, through its route as the data lists open it
        ARouter.getInstance().build("/treasure/fund-company").withString("partyID", "P1001").navigation(map)
        val detail = Robolectric.buildActivity(FundCompanyDetailActivity::class.java,
            awaitStarted(FundCompanyDetailActivity::class.java)).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.tv_company_name).text.isNotEmpty() }
        assertEquals("远航期货资产管理有限公司", detail.findViewById<TextView>(R.id.tv_company_name).text.toString())
        assertEquals(2, (detail.findViewById<RecyclerView>(R.id.rcv_view).adapter as FundDetailAdapter).data.size)

        // The manager and product pages are built directly with their id extras, not through
        // routes.
        val manager = Robolectric.buildActivity(FundManagerDetailActivity::class.java,
            Intent().putExtra("personID", "M2002")).setup().get()
        waitUntil { manager.findViewById<TextView>(R.id.tv_name).text.toString() == "林青" }
        assertEquals("任职机构：青松私募基金管理有限公司", manager.findViewById<TextView>(R.id.tv_company).text.toString())
        val product = Robolectric.buildActivity(FundProductDetailActivity::class.java,
            Intent().putExtra("securityID", "S3001")).setup().get()
        waitUntil { product.findViewById<TextView>(R.id.tv_fund_manager).text.toString() == "陈远" }
        // The net value is compared as exact text, so any change of format fails the test.
        assertEquals("1.8532", product.findViewById<TextView>(R.id.tv_accum_nav).text.toString())
    }

    @Test
    fun treasureResultShowsTheScoresDaysAndStrategiesOrOffersAnApplication() {
        val rebar = result("rb")
        // as? copes with an adapter that is not yet set; the wait ends once three strategies are
        // listed.
        waitUntil { (rebar.findViewById<RecyclerView>(R.id.rcv_view_strategy).adapter as? RecyclerView.Adapter<*>)?.itemCount == 3 }
        assertEquals(3, rebar.findViewById<RecyclerView>(R.id.rcv_view).adapter!!.itemCount)
        assertEquals(View.GONE, rebar.findViewById<View>(R.id.ll_no_strategy).visibility)
        assertEquals("螺纹钢已连续3日偏多", rebar.findViewById<TextView>(R.id.tv_tip).text.toString())

        // no strategy for crude oil: the application button opens the form
        val oil = result("sc")
        waitUntil { oil.findViewById<View>(R.id.ll_no_strategy).visibility == View.VISIBLE }
        oil.findViewById<View>(R.id.btn_apply).performClick()
        awaitStarted(StrategyApplyActivity::class.java)

        // a product without a result shows the no-report panel
        val none = result("ZZ")
        waitUntil { none.findViewById<View>(R.id.ll_no_report).visibility == View.VISIBLE }
    }

    @Test
    fun strategyApplicationIsCheckedBeforeItIsRecorded() {
        val form = Robolectric.buildActivity(StrategyApplyActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.et_name).setText("张三")
        form.findViewById<EditText>(R.id.et_phone).setText("2380013800")
        form.findViewById<EditText>(R.id.et_contract).setText("rb2501")
        form.findViewById<EditText>(R.id.et_fund).setText("100000")
        form.findViewById<View>(R.id.btn_sub).performClick()
        // A phone number the form rejects stops the submission before anything is sent.
        assertEquals("手机号码不合法", toast())
        form.findViewById<EditText>(R.id.et_phone).setText("13800138000")
        form.findViewById<View>(R.id.btn_sub).performClick()
        // the first entry of the strategy types is a placeholder
        assertEquals("请输入您想定制的策略类型", toast())
        // Neither rejected submission reached the server: no application carries this account's
        // id.
        assertTrue(TreasureArea.applications().none { it.optString("userId") == account.id })

        // Entry 1 is the first real strategy type; idle lets the selection take effect before
        // submitting.
        form.findViewById<android.widget.Spinner>(R.id.sp).setSelection(1)
        idle()
        form.findViewById<View>(R.id.btn_sub).performClick()
        // The form closes only after the submission goes through, so the record below exists by
        // then.
        waitUntil { form.isFinishing }
        val record = TreasureArea.applications().last { it.optString("userId") == account.id }
        assertEquals("qzx_treasure_map_20201203", record.getString("game"))
        assertEquals("rb2501", record.getString("product"))
        // The recorded type is the spinner text, read from the same string array the form shows.
        assertEquals(form.resources.getStringArray(R.array.strategy_type)[1], record.getString("type"))
    }

    @Test
    fun winningProbabilitiesListEachProductsDays() {
        val page = Robolectric.buildActivity(TreasureVetoryListActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rcv_view)
        // Five products are listed; the first is checked for its four streak lengths.
        waitUntil { (list.adapter as com.zenvora.qzx.ui.adapter.CategoryVetoryPercentAdapter).data.size == 5 }
        val first = (list.adapter as com.zenvora.qzx.ui.adapter.CategoryVetoryPercentAdapter).data.first()
        assertEquals("螺纹钢", first.name)
        assertEquals(listOf("连续2日", "连续3日", "连续4日", "连续5日"), first.list!!.map { it.name })
    }

    @Test
    fun diagnosingAFutureSearchesKeepsTheHistoryAndOpensTheResult() {
        // The list is replaced under its own lock, so the watchlist holds exactly one future when
        // the page asks for it.
        synchronized(account.favourites) {
            account.favourites.clear()
            account.favourites += Store.Favourite("au2502", "FUTURE", System.currentTimeMillis())
        }
        awaitContracts()
        val main = main(level = 0)
        ARouter.getInstance().build("/diagnosis/home").navigation(main)
        val diagnose = Robolectric.buildActivity(DiagnoseFutureActivity::class.java,
            awaitStarted(DiagnoseFutureActivity::class.java)).setup().get()
        val ask = diagnose.find<AskFutureHomeFragment>()
        val view = ask.requireView()
        // the watchlist's products; no history yet
        val favourites = view.findViewById<RecyclerView>(R.id.rcv_view_favor)
        // Only the single favourite, au2502, is listed.
        waitUntil { favourites.adapter!!.itemCount == 1 }
        assertEquals(View.GONE, view.findViewById<View>(R.id.ll_has_ask_record).visibility)

        // an empty or unknown search asks again
        view.findViewById<View>(R.id.tv_ask).performClick()
        assertEquals("请输入要诊断的品种名称/代码", toast())
        val search = view.findViewById<com.zenvora.qzx.ui.view.SearchBar>(R.id.search_bar)
        search.setText("不存在")
        view.findViewById<View>(R.id.tv_ask).performClick()
        assertEquals("该品种不存在", toast())

        // an exact product id finds it: the search is reported, the history keeps it, the result opens
        search.setText("rb")
        // Typing text shows the search panel.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ll_search).visibility)
        // The count is taken before asking, so the wait below sees exactly one new report.
        val searches = account.searchReports.size
        view.findViewById<View>(R.id.tv_ask).performClick()
        val result = awaitStarted(TreasureResultActivity::class.java)
        assertEquals("rb", (result.getSerializableExtra("category") as Category).productID)
        waitUntil { account.searchReports.size == searches + 1 }
        assertEquals("rb", account.searchReports.last().getString("product"))
        @Suppress("UNCHECKED_CAST")
        val history = ACache.get(diagnose).getAsObject("ask_history") as ArrayList<Category>
        assertEquals(listOf("rb"), history.map { it.productID })
    }

    /** MainActivity with the user's client configs (its treasure level) and the common config loaded. */
    private fun main(level: Int): MainActivity {
        // The server account's level is set first, so the configs fetched next carry it.
        account.treasureLevel = level
        DataManager.setGateWayAndTreasureConfig(null)
        // Both caches are cleared so that MainActivity loads them again and the new level takes
        // effect.
        DataManager.setConfigData(null)
        // Taking the request count first lets the wait tell a fresh fetch from one made by an
        // earlier test.
        val configs = requests("/mine/client-configs")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { requests("/mine/client-configs") > configs && DataManager.getTreasureUrl().isNotEmpty() }
        // treasureMapEnable must agree with the level: false at 0, true from 1 up.
        waitUntil { DataManager.treasureMapEnable() == level >= 1 }
        return main
    }

    /** Opens the treasure map the way the app does, through its route, for a user of [level]. */
    private fun treasureHome(level: Int): TreasureMapHomeActivity {
        // The map's route is taken from a MainActivity that has loaded the given level.
        ARouter.getInstance().build("/treasure/home").navigation(main(level))
        return Robolectric.buildActivity(TreasureMapHomeActivity::class.java,
            awaitStarted(TreasureMapHomeActivity::class.java)).setup().get()
    }

    private fun result(product: String): TreasureResultActivity {
        // A product missing from the local database comes back with a null productID, which is
        // filled with the code asked for, as for ZZ.
        val category = CategorySQLiteHelper.getMainCategoryByProductId(product)
            .apply { if (productID == null) productID = product }
        return Robolectric.buildActivity(TreasureResultActivity::class.java,
            Intent().putExtra("category", category)).setup().get()
    }

    private fun DailyTreasureFragment.feed() =
        requireView().findViewById<RecyclerView>(R.id.rcv_view).adapter as StrictSelectedAdapter


    /**
     * Toasts use a custom view; the text is read from its tv_toast in the latest toast shown.
     */
    private fun toast(): String =
        ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.tv_toast).text.toString()

    /**
     * Runs every task queued on the main looper; used after clicks whose effects are posted there.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Collects fragments of type T at any depth of nesting, in manager order.
     */
    private inline fun <reified T : Fragment> Activity.all(): List<T> =
        (this as FragmentActivity).supportFragmentManager.fragments.flatMap { it.withChildren() }.filterIsInstance<T>()

    private inline fun <reified T : Fragment> Activity.find(): T {
        // Waits until a fragment of type T is present; the first one found is returned.
        waitUntil { all<T>().isNotEmpty() }
        return all<T>().first()
    }

    /**
     * Only added fragments are searched for children.
     */
    private fun Fragment.withChildren(): List<Fragment> =
        listOf(this) + (if (isAdded) childFragmentManager.fragments.flatMap { it.withChildren() } else emptyList())
}
