// Stand-in server for the app's two web APIs (user/... and ewallet/v2/...), run on this machine for runs and tests.
package stubserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okio.Buffer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import java.util.Random
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** A file part of a multipart request. */
internal class Upload(val name: String, val fileName: String, val type: String, val bytes: ByteArray)

/** One parsed request: the JSON body, or the fields and files of a multipart form. */
internal class Request(
    val host: String,
    val json: JsonObject,
    val fields: Map<String, String>,
    val files: List<Upload>
) {
    val isMultipart get() = fields.isNotEmpty() || files.isNotEmpty()
    fun str(name: String) = json.str(name)
}

/** Answered with this HTTP status and {"error_msg": message} where a response model has no error field. */
internal class StubError(val status: Int, message: String) : Exception(message)

internal fun JsonObject?.str(name: String): String? =
    this?.get(name)?.takeIf { it.isJsonPrimitive }?.asString

internal fun parseObject(text: String?): JsonObject? =
    try { JsonParser.parseString(text ?: "").takeIf { it.isJsonObject }?.asJsonObject } catch (e: Exception) { null }

/** Reads a data file from the class path (/stubserver/data/...) or else from stubs/stubserver/data. */
internal fun readData(name: String): String =
    StubServer::class.java.getResourceAsStream("/stubserver/data/$name")?.use { String(it.readBytes(), Charsets.UTF_8) }
        ?: File(System.getProperty("stubserver.data", "stubs/stubserver/data"), name).readText()

class StubServer(private val requestedPort: Int = 0) {
    private val lines = CopyOnWriteArrayList<String>()
    private val codes = ConcurrentHashMap<String, String>()
    private val photos = CopyOnWriteArrayList<Upload>()
    private val random = Random()
    private val gson = Gson()
    private var server: HttpServer? = null
    private val users = Users(this)
    private val energo = Energo(this, users)
    private val routes: Map<String, (Request) -> Any> = mapOf(
        "/user/create" to users::create,
        "/user/updateinfo" to { r -> if (r.isMultipart) users.setProfile(r) else users.updateInfo(r) },
        "/user/auth" to users::auth,
        "/user/get" to users::get,
        "/user/changepin" to users::changePin,
        "/ewallet/v2/get_actual_account" to energo::actualAccount,
        "/ewallet/v2/get_address_by_account" to energo::addressByAccount,
        "/ewallet/v2/get_data_off_by_address" to energo::outages,
        "/ewallet/v2/send_msg_to_energo" to energo::message,
        "/ewallet/v2/send_msg_off_energy" to energo::lightOff,
        "/ewallet/v2/send_msg_to_incident" to { r -> energo.form(r, "incident") },
        "/ewallet/v2/send_msg_to_violation" to { r -> energo.form(r, "violation") },
        "/ewallet/v2/send_meter_counter" to energo::meterCounter
    )

    /** Every log line so far (each is also printed). */
    val log: List<String> get() = Collections.unmodifiableList(lines)
    val port: Int get() = server?.address?.port ?: requestedPort
    val url: String get() = "http://127.0.0.1:$port"

    fun start(): StubServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        log("listening on $url")
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The last SMS code (activation or PIN restore) "sent" to this phone. */
    fun lastCode(phone: String): String? = codes[phone]

    internal fun log(line: String) {
        lines.add(line)
        println("[stubserver] $line")
    }

    /** "Sends" an SMS code: logs it and keeps it for lastCode. */
    internal fun sms(phone: String, kind: String): String {
        val code = "%04d".format(random.nextInt(10000))
        codes[phone] = code
        log("SMS to $phone: $code ($kind code)")
        return code
    }

    /** Keeps an uploaded file and returns the URL it is served at. */
    internal fun storePhoto(upload: Upload, host: String, what: String): String {
        photos.add(upload)
        val path = "/files/${photos.size - 1}"
        log("stored photo $path (${upload.fileName}, ${upload.bytes.size} bytes) for $what")
        return "http://$host$path"
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            if (ex.requestMethod == "GET" && path.startsWith("/files/")) {
                val photo = photos.getOrNull(path.removePrefix("/files/").toIntOrNull() ?: -1)
                    ?: throw StubError(404, "no such file")
                return send(ex, 200, photo.type, photo.bytes)
            }
            val route = routes[path] ?: throw StubError(404, "no such path")
            val request = parse(ex)
            val result = synchronized(this) { route(request) }
            log("${ex.requestMethod} $path -> 200")
            send(ex, 200, "application/json", gson.toJson(result).toByteArray())
        } catch (e: StubError) {
            log("${ex.requestMethod} $path -> ${e.status} ${e.message}")
            send(ex, e.status, "application/json", gson.toJson(mapOf("error_msg" to e.message)).toByteArray())
        } catch (e: Exception) {
            log("${ex.requestMethod} $path -> 500 $e")
            send(ex, 500, "application/json", gson.toJson(mapOf("error_msg" to e.toString())).toByteArray())
        }
    }

    private fun parse(ex: HttpExchange): Request {
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type")?.toMediaTypeOrNull()
        if (type?.type != "multipart") {
            val json = if (body.isEmpty()) JsonObject() else parseObject(String(body, Charsets.UTF_8))
                ?: throw StubError(400, "body is not a JSON object")
            return Request(host, json, emptyMap(), emptyList())
        }
        val fields = LinkedHashMap<String, String>()
        val files = ArrayList<Upload>()
        val reader = MultipartReader(Buffer().write(body), type.parameter("boundary") ?: throw StubError(400, "no boundary"))
        reader.use {
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"] ?: ""
                val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (fileName == null) fields[name] = String(bytes, Charsets.UTF_8)
                else files.add(Upload(name, fileName, part.headers["Content-Type"] ?: "application/octet-stream", bytes))
            }
        }
        return Request(host, JsonObject(), fields, files)
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", "$type; charset=utf-8".takeIf { type.endsWith("json") } ?: type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }
}

/** Starts the server on args[0] (default 8080) and blocks. */
fun main(args: Array<String>) {
    StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
    Thread.currentThread().join()
}
