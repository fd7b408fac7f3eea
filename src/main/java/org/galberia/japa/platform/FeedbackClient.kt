package org.galberia.japa.platform

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** Sends the support form to the feedback server as JSON. */
object FeedbackClient {

    /** Where the feedback goes; by default the stand-in in stubs/ on this machine. */
    var endpoint: String = "http://localhost:8080/feedback"

    /** POSTs {"message", "email"} (email left out when null); success on a 2xx answer. */
    suspend fun send(message: String, email: String?): Result<Unit> = withContext(Dispatchers.IO) {
        val body = JSONObject().put("message", message)
        if (email != null) body.put("email", email)
        try {
            val conn = URL(endpoint).openConnection() as HttpURLConnection
            try {
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10_000
                conn.readTimeout = 10_000
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                conn.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
                val code = conn.responseCode
                if (code in 200..299) Result.success(Unit)
                else Result.failure(IOException("feedback server answered $code"))
            } finally {
                conn.disconnect()
            }
        } catch (e: IOException) {
            Result.failure(e)
        }
    }
}
