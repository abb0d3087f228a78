/*
 * Runs one HTTP GET or POST through HttpComm and reports its stages to a HttpTaskListener on the
 * main thread. execute() launches a coroutine in this task's own scope, which calls onPreExecute
 * first. It then makes the request on the IO dispatcher with the given CCUConnection, and finally
 * passes the method and response to onPostExecute. Any exception along this path ends in
 * onCancelled instead.
 */
package com.dalratix.yrcsettingtool.general.communication

import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.coroutines.CoroutineContext

class HttpTask(
    val method: HTTP_METHOD,
    val urlStr: String,
    val sendDataStr: String?,
    val readTimeout: Int,
    val connectTimeout: Int,
    val listener: HttpTaskListener,
    val ccuConnection: CCUConnection
) : CoroutineScope {

    companion object {
        private const val TAG = "HttpTask"
    }

    /**
     * Every coroutine from execute() is a child of this Job, so cancel() stops them all, and an
     * execute() after cancel() never runs its body.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun execute() {
        launch {
            try {
                onPreExecute()
                val response = doInBackground()
                onPostExecute(response)
            } catch (e: Exception) {
                Log.e(TAG, "*** ${e.stackTraceToString()}")
                // A cancel() during the request surfaces here as a CancellationException, so it is
                // also reported through onCancelled.
                onCancelled()
            }
        }
    }

    fun cancel() {
        job.cancel()
    }

    private fun onPreExecute() {
        listener.onPreExecute()
    }

    /**
     * A fresh HttpComm is built for each request, and the when covers both enum values, so a new
     * HTTP_METHOD needs its own branch.
     */
    private suspend fun doInBackground(): HttpComm.HttpResponse = withContext(Dispatchers.IO) {
        val httpComm = HttpComm()
        httpComm.setCcuConnection(ccuConnection)
        return@withContext when (method) {
            HTTP_METHOD.get -> httpComm.getProc(urlStr, readTimeout, connectTimeout)
            HTTP_METHOD.post -> httpComm.postProc(urlStr, sendDataStr, readTimeout, connectTimeout)
        }
    }

    private fun onProgressUpdate() {
        listener.onProgressUpdate()
    }

    private fun onPostExecute(httpResponse: HttpComm.HttpResponse) {
        listener.onPostExecute(method, httpResponse)
    }

    private fun onCancelled() {
        listener.onCancelled()
    }

    enum class HTTP_METHOD { get, post }

    interface HttpTaskListener {
        fun onPreExecute()
        fun onPostExecute(method: HTTP_METHOD, httpResponse: HttpComm.HttpResponse)
        fun onProgressUpdate()
        fun onCancelled()
    }

}
