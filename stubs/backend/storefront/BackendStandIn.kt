// Stand-in for the storefront backend, which can't be had here: a small HTTP server on
// 127.0.0.1 that answers the two login endpoints ApiClient declares, from the token it is sent.
// Built for the tests and runs, not into the app.
package storefront

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64

object BackendStandIn {

    /**
     * Starts on [port] of 127.0.0.1, or a free one; the app reaches it at http://127.0.0.1:<port>/.
     */
    fun start(port: Int = 0): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/fs-app/api/auth/google") { answer(it, emailOf(form(it)["id_token"])) }
        createContext("/fs-app/api/auth/facebook") {
            answer(it, form(it)["access_token"]?.takeIf(String::isNotBlank)?.let { "Facebook user" })
        }
        start()
    }

    // A Google ID token is a JWT, header.payload.signature; its Base64url JSON payload names the email.
    private fun emailOf(token: String?): String? = runCatching {
        val parts = token!!.split(".")
        require(parts.size == 3)
        JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject["email"].asString
    }.getOrNull()

    private fun form(exchange: HttpExchange): Map<String, String> =
        String(exchange.requestBody.readBytes()).split("&").filter { "=" in it }.associate {
            val (key, value) = it.split("=", limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun answer(exchange: HttpExchange, user: String?) {
        val (code, body) = if (user == null) {
            401 to mapOf("status" to "error", "message" to "The token is missing or not valid")
        } else {
            200 to mapOf(
                "status" to "success",
                "message" to "Welcome, $user",
                "redirection_url" to "https://www.storefront.example/fs-app/account"
            )
        }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
