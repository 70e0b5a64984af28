package com.dravorix.domain

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/*
 * Waits for the tests. Robolectric's main looper is paused and the test thread is the main thread, so work on
 * Dispatchers.Main (view models, the membership client's MainScope, DataStore edits started there) runs only
 * while a test runs the looper: never wait for it in runBlocking on the test thread.
 */

/** Runs the paused main looper, its clock included, until [get] gives a value; fails after 15 s. */
fun <T> runMainFor(get: () -> T?): T {
    val end = System.currentTimeMillis() + 15_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        get()?.let { return it }
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}

/** Runs the paused main looper until [done]; fails after 15 s. */
fun runMainUntil(done: () -> Boolean) {
    runMainFor { done().takeIf { it } }
}

/** Whether a node of this compose host's screen shows [text]. */
fun SemanticsNodeInteractionsProvider.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** Runs [block] off the main thread while the paused main looper keeps running, until it ends. */
fun <T> offMain(block: suspend () -> T): T {
    val job = CoroutineScope(Dispatchers.IO).async { block() }
    runMainUntil { job.isCompleted }
    return runBlocking { job.await() }
}

/** What [flow] sends from now on, collected on [model]'s own scope. */
fun <T> events(model: ViewModel, flow: Flow<T>): MutableList<T> {
    val list = mutableListOf<T>()
    model.viewModelScope.launch(start = CoroutineStart.UNDISPATCHED) { flow.collect { list += it } }
    return list
}

/**
 * [rule] (a compose rule) inside one that first declares the bare ComponentActivity that the rule starts, which
 * the app's manifest does not, and then runs [setUp].
 */
fun composeHost(rule: TestRule, setUp: () -> Unit = {}): RuleChain = RuleChain.outerRule { base, _ ->
    object : Statement() {
        override fun evaluate() {
            val app = ApplicationProvider.getApplicationContext<Application>()
            shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
            setUp()
            base.evaluate()
        }
    }
}.around(rule)
