package org.galberia.japa

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import java.net.ServerSocket
import org.galberia.japa.platform.FeedbackClient
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SupportTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    /** The stand-in from stubs/, on a free port, writing to [file]; returns once it listens. */
    private fun startStandIn(port: Int, file: File): Process {
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/FeedbackServer.java", "$port", file.path)
            .redirectErrorStream(true).start()
        val line = process.inputStream.bufferedReader().readLine()
        check(line != null && "listening" in line) { "the stand-in did not start: $line" }
        return process
    }

    private val fields get() = rule.onAllNodes(hasSetTextAction())

    @Test
    fun sendsTheFormToTheFeedbackServer() {
        val port = ServerSocket(0).use { it.localPort }
        val file = File.createTempFile("feedback", ".jsonl").apply { delete() }
        FeedbackClient.endpoint = "http://localhost:$port/feedback"
        val standIn = startStandIn(port, file)
        try {
            launchApp().use {
                rule.onNodeWithText("Support").performClick()
                rule.onNodeWithText("Send").assertIsNotEnabled() // blank message
                fields[0].performTextInput("  Hare Krishna, thank you ")
                fields[1].performTextInput("me@example.com")
                rule.onNodeWithText("Send").assertIsEnabled().performClick()
                rule.await { ShadowToast.getTextOfLatestToast() == "Thank you, your message was sent." }
                assertEquals("{\"message\":\"Hare Krishna, thank you\",\"email\":\"me@example.com\"}\n", file.readText())
                rule.onNode(hasText("me@example.com")).assertDoesNotExist()
                rule.onNodeWithText("Send").assertIsNotEnabled()

                standIn.destroy()
                standIn.waitFor()
                fields[0].performTextInput("Still there?")
                rule.onNodeWithText("Send").performClick()
                rule.await { ShadowToast.getTextOfLatestToast() == "The message could not be sent. Please try again." }
                rule.onNode(hasText("Still there?")).assertExists()
                rule.onNodeWithText("Send").assertIsEnabled()
            }
        } finally {
            standIn.destroy()
        }
    }
}
