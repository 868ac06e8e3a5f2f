/*
 * Gets a connection and codec for a call and records them in a new exchange holder attached to the
 * call. It then passes control down the chain with that exchange. Before connecting, it checks
 * under the call's lock that the call still expects exchanges and has no open bodies. Afterwards
 * it marks both bodies open under the same lock. Connection failures are reported to the exchange
 * finder and rethrown as retryable exceptions.
 */
package app.network

import connection.RealChain
import exchange.ExchangeHolder
import http.CatalogWriteAction
import http.Response
import java.io.IOException

/** Opens a connection to the target server and proceeds to the next interceptor. */
object ConnectInterceptor : CatalogWriteAction {
    @Throws(IOException::class)
    override fun intercept(chain: RealChain): Response {
        val call = chain.call as RealCall
        // A released call, or one with a body still open, fails here with IllegalStateException.
        synchronized(call) {
            check(call.expectMoreExchanges) { "released" }
            check(!call.responseBodyOpen)
            check(!call.requestBodyOpen)
        }

        val exchangeFinder = call.exchangeFinder!!
        val client = call.client
        val request = chain.request

        val newExchange = try {
            // The last argument is true for any method other than GET.
            exchangeFinder.findConnection(
                chain.connectTimeoutMillis,
                chain.readTimeoutMillis,
                chain.writeTimeoutMillis,
                client.pingIntervalMillis,
                !(request.method == "GET")
            ).newCodec(client, chain)
        } catch (e: RetryableException) {
            // An exception that is already retryable has its underlying cause tracked and is
            // rethrown unchanged, while other IO errors are tracked and then wrapped.
            exchangeFinder.trackFailure(e.lastException)
            throw e
        } catch (e: IOException) {
            exchangeFinder.trackFailure(e)
            throw RetryableException(e)
        }

        val exchangeHolder = ExchangeHolder()
        exchangeHolder.call = call
        exchangeHolder.finder = exchangeFinder
        exchangeHolder.codec = newExchange
        exchangeHolder.connection = newExchange.connection()

        call.interceptorScopedExchange = exchangeHolder
        call.exchange = exchangeHolder
        synchronized(call) {
            call.requestBodyOpen = true
            call.responseBodyOpen = true
        }

        // Cancellation is checked after the exchange is attached, so a canceled call stops with
        // IOException before proceeding.
        val isCanceled = call.canceled
        if (isCanceled) {
            throw IOException("Canceled")
        }
        return chain.copy(exchange = exchangeHolder).proceed(chain.request)
    }
}
