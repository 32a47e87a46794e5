/*
 * Tests the QuoteProvider singleton under Robolectric against the quote server that
 * StandIns.startAll brings up on localhost port 9100. Each test signs in through connects() and
 * registers listeners by tag for some instruments. It then drives pushes with
 * QuoteServerStandIn.tick or dropConnections and checks the provider's cache and the server's
 * subscription list. Every wait goes through waitFor, which idles the main looper between checks
 * so that callbacks posted to it run. The provider keeps its state from test to test, so each test
 * that registers unregisters its instruments before it ends.
 */
package com.garviria.qxtquote

import android.app.Application
import android.os.Looper
import com.blankj.utilcode.util.Utils
import com.garviria.qxtquote.bean.Category
import com.garviria.qxtquote.quote.OnQuoteListener
import com.garviria.qxtquote.utils.BizException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.zenvora.standin.StandIns
import standin.quote.QuoteServerStandIn

/** QuoteProvider against the quote server stand-in, over the bizsocket replacement. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class QuoteProviderTest {

    /**
     * A getter, not a stored value, so every use calls QuoteProvider.getInstance() again; all
     * tests share whatever instance that returns.
     */
    private val provider get() = QuoteProvider.getInstance()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Utils.init receives the test application before the server or provider is touched, since
        // the provider's init below runs after it.
        Utils.init(app)
        // the quote server at the app's own port: the provider is a singleton that an earlier test's app may have
        // initialised already (only the first init counts)
        StandIns.startAll()
        provider.init(app, QuoteConfig.QuoteConfigBuilder().apply { host("localhost"); port(9100) }.build())
    }

    @Test
    fun subscribesTwoInstrumentsGetsSnapshotsAndTicksThenUnsubscribes() {
        // signIn returns null only when connects() completes, so this line waits for the sign-in
        // and fails with the error if the sign-in ends in one.
        assertNull(signIn())
        val rebar = Category("rb2501")
        val copper = Category("cu2501")
        val received = mutableListOf<Pair<String, Double>>()
        val updateTimes = mutableMapOf<String, Long>()
        // A bare object is the registration key; the same instance is passed to unregister at the
        // end.
        val tag = Any()
        // Each pushed quote is recorded as instrument with last price, and its update time
        // overwrites the one kept for that instrument.
        provider.register(tag, listOf(rebar, copper), OnQuoteListener {
            received.add(it.inst to it.lsPri)
            updateTimes[it.inst] = it.updTm
        })

        // Passes once both categories are in subscribedCategorySet and at least one quote has
        // arrived for each of them.
        waitFor { provider.subscribedCategorySet.containsAll(listOf(rebar, copper)) && received.map { it.first }.toSet() == setOf("rb2501", "cu2501") }
        assertEquals("螺纹钢2501", provider.getQuoteSnapshot("rb2501").name)
        // last is used because more than one quote may have arrived for rb2501 before the wait
        // passed.
        val firstPrice = received.last { it.first == "rb2501" }.second
        val firstUpdate = updateTimes["rb2501"]!!
        assertTrue(firstPrice > 0)

        // Cleared so that the next wait passes only on quotes pushed after the tick.
        received.clear()
        QuoteServerStandIn.tick()
        waitFor { received.map { it.first }.toSet() == setOf("rb2501", "cu2501") }
        val movedPrice = received.last { it.first == "rb2501" }.second
        // A delta of 0.0 makes this an exact inequality: any change of price passes.
        assertNotEquals(firstPrice, movedPrice, 0.0)
        assertTrue(updateTimes["rb2501"]!! > firstUpdate)
        // The provider's cached snapshot must hold the same price the listener was last given.
        assertEquals(movedPrice, provider.getQuoteSnapshot("rb2501").lsPri, 0.0)

        provider.unregister(tag, listOf(rebar, copper))
        // Checks both sides: the provider has dropped the categories and the server no longer
        // lists either instrument as subscribed.
        waitFor {
            provider.subscribedCategorySet.none { it == rebar || it == copper } &&
                QuoteServerStandIn.subscribedInstruments().none { it == "rb2501" || it == "cu2501" }
        }
    }

    @Test
    fun aScreenLeavingKeepsTheQuotesAnotherScreenStillShowsAndTicksFillTheWholeQuote() {
        assertNull(signIn())
        val rebar = Category("rb2501")
        val leaving = Any()
        val staying = Any()
        var quotes = 0
        // Two tags register the same category; only the second listener counts quotes.
        provider.register(leaving, rebar, OnQuoteListener {})
        provider.register(staying, rebar, OnQuoteListener { quotes++ })
        waitFor { quotes > 0 && provider.subscribedCategorySet.contains(rebar) }

        provider.unregister(leaving, rebar)
        // An absence can't be waited for, so the test idles for a fixed second in which any
        // unsubscribe would have gone out, then checks that rb2501 is still held on both sides.
        val settled = System.currentTimeMillis() + 1_000
        waitFor { System.currentTimeMillis() > settled }
        assertTrue(provider.subscribedCategorySet.contains(rebar))
        assertTrue("rb2501" in QuoteServerStandIn.subscribedInstruments())

        // Reset so that only quotes pushed after the tick count.
        quotes = 0
        QuoteServerStandIn.tick()
        waitFor { quotes > 0 }
        // the cached quote takes the tick's current volume and open-interest change, not only its price
        waitFor {
            val pushed = QuoteServerStandIn.quote("rb2501")
            val cached = provider.getQuoteSnapshot("rb2501")
            // pushed is read with get(...).asInt, so the cached quote's integer fields must equal
            // the server's current values, not just move.
            cached.curVol == pushed.get("CurVol").asInt && cached.opIntDif == pushed.get("OpIntDif").asInt
        }

        provider.unregister(staying, rebar)
        // With the last tag gone, the category leaves subscribedCategorySet.
        waitFor { !provider.subscribedCategorySet.contains(rebar) }
    }

    @Test
    fun resubscribesAfterTheConnectionDrops() {
        assertNull(signIn())
        val gold = Category("au2502")
        var quotes = 0
        val tag = Any()
        provider.register(tag, gold, OnQuoteListener { quotes++ })
        waitFor { quotes > 0 && provider.subscribedCategorySet.contains(gold) }

        // The counter is reset only after the drop, so the wait below needs a quote that arrived
        // after the server closed its connections.
        QuoteServerStandIn.dropConnections()
        quotes = 0
        // Both must hold: the server lists au2502 again and quotes are flowing, which shows the
        // provider subscribed again on the new connection.
        waitFor { "au2502" in QuoteServerStandIn.subscribedInstruments() && quotes > 0 }

        provider.unregister(tag, gold)
        waitFor { !provider.subscribedCategorySet.contains(gold) }
    }

    @Test
    fun registeringBeforeSignInSubscribesOnceSignedIn() {
        // Signed out first, so that the register call below happens while there is no session.
        provider.disconnect()
        val silver = Category("ag2502")
        var quotes = 0
        val tag = Any()
        provider.register(tag, silver, OnQuoteListener { quotes++ })
        assertNull(signIn())
        // Quotes arrive only after the sign-in that follows the register call.
        waitFor { quotes > 0 && provider.subscribedCategorySet.contains(silver) }

        provider.unregister(tag, silver)
        waitFor { !provider.subscribedCategorySet.contains(silver) }
    }

    @Test
    fun signInWithAWrongKeyIsRefused() {
        // The real key is kept so that the finally block can put it back.
        val appKey = Category.APPKEY
        Category.APPKEY = "0000000000000000"
        try {
            val error = signIn()
            // The error value is the BizException the connects() stream ended with, not a thrown
            // exception.
            assertTrue(error is BizException)
            // The refusal's message must be the server's SIGN_REFUSED text.
            assertEquals(QuoteServerStandIn.SIGN_REFUSED, error!!.message)
            // Bit 2 of flags must stay clear after a refused sign-in.
            assertEquals(0, provider.flags and 2)
        } finally {
            // Restored in finally, so later tests sign in with the real key even when an assertion
            // above fails.
            Category.APPKEY = appKey
        }
    }

    /** Connects and signs in; the error it ended with, or null. */
    private fun signIn(): Throwable? {
        var done = false
        var error: Throwable? = null
        // onNext is ignored; onError keeps the error, and both onError and onComplete end the
        // wait.
        provider.connects().subscribe({}, { error = it; done = true }, { done = true })
        waitFor { done }
        return error
    }

    private fun waitFor(condition: () -> Boolean) {
        // Ten seconds of wall-clock time for the whole wait.
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // Runs everything posted to the main looper before each check; without it, callbacks
            // delivered to the main thread would never run.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Throws IllegalStateException with "timed out" once the deadline has passed and the
            // condition still fails.
            check(System.currentTimeMillis() < deadline) { "timed out" }
            // A short real sleep gives background threads, such as the socket reader, time to
            // deliver.
            Thread.sleep(5)
        }
    }
}
