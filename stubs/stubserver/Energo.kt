// Stand-in server's ewallet/v2/... paths: accounts, outages, messages, reports and meter readings.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date

internal class Energo(private val s: StubServer, private val users: Users) {
    private val accounts = LinkedHashMap<String, JsonObject>()
    private val aliases = HashMap<String, String>()
    private val outages = JsonParser.parseString(readData("outages.json")).asJsonObject
    private var stored = 0

    init {
        val data = JsonParser.parseString(readData("accounts.json")).asJsonObject
        for (item in data.getAsJsonArray("accounts")) item.asJsonObject.let { accounts[it.str("Account")!!] = it }
        for ((old, actual) in data.getAsJsonObject("aliases").entrySet()) aliases[old] = actual.asString
    }

    /** The actual account number (a JSON string) for an old or actual number. */
    fun actualAccount(r: Request): Any {
        val account = r.str("account") ?: ""
        if (!signed(r.json.getAsJsonObject("auth"), account)) throw StubError(401, "Помилка авторизації")
        return if (accounts.containsKey(account)) account
        else aliases[account] ?: throw StubError(404, "Особовий рахунок $account не знайдено")
    }

    fun addressByAccount(r: Request): Any {
        val account = r.str("account") ?: ""
        if (!signed(r.json.getAsJsonObject("auth"), account)) return mapOf("addresses" to emptyList<Any>(), "error_msg" to "Помилка авторизації")
        val found = accounts[account] ?: return mapOf("addresses" to emptyList<Any>(), "error_msg" to "Особовий рахунок $account не знайдено")
        return mapOf("addresses" to listOf(found))
    }

    /** Planned and emergency outages for each account asked; the sign is made with the first one (or "0"). */
    fun outages(r: Request): Any {
        val asked = r.json.getAsJsonArray("addresses")?.mapNotNull { it.asJsonObject.str("account") } ?: emptyList()
        if (!signed(r.json.getAsJsonObject("auth"), asked.firstOrNull() ?: "0")) throw StubError(401, "Помилка авторизації")
        return mapOf("addresses" to asked.map { mapOf("account" to it, "power_off" to (outages.getAsJsonArray(it) ?: JsonArray())) })
    }

    fun message(r: Request): Any {
        val account = r.str("account") ?: ""
        val text = r.str("Msg")
        val ok = signed(r.json.getAsJsonObject("auth"), account) && accounts.containsKey(account) && !text.isNullOrBlank()
        if (ok) store("message to energo", "account $account, phone ${r.str("phone")}: $text")
        return mapOf("status" to ok)
    }

    fun lightOff(r: Request): Any {
        val account = r.str("account") ?: ""
        val ok = signed(r.json.getAsJsonObject("auth"), account) && accounts.containsKey(account)
        if (ok) store("light-off report", "account $account, phone ${r.str("phone")}")
        return mapOf("status" to ok)
    }

    /** send_msg_to_incident / send_msg_to_violation: form fields and photos. */
    fun form(r: Request, kind: String): Any {
        val account = r.fields["account"] ?: ""
        refusal(r, account)?.let { return mapOf("status" to false, "error_msg" to it) }
        val fields = r.fields.filterKeys { it != "token" && it != "sign" }
        val n = store(kind, fields.entries.joinToString { "${it.key}=${it.value}" })
        r.files.forEach { s.storePhoto(it, r.host, "$kind #$n") }
        return mapOf("status" to true)
    }

    /** Multipart: a MeterCounterRequest JSON part and one file part per zone photo. */
    fun meterCounter(r: Request): Any {
        val request = r.fields.values.mapNotNull { parseObject(it) }.firstOrNull { it.has("account") }
            ?: return mapOf("status" to false, "error_msg" to "Немає даних показань")
        val account = request.str("account") ?: ""
        refusal(r, account)?.let { return mapOf("status" to false, "error_msg" to it) }
        val data = accounts.getValue(account)
        if (request.str("counter_number") != data.str("counter_number"))
            return mapOf("status" to false, "error_msg" to "Номер лічильника не збігається")
        val zones = when (data.get("counter_type")?.asInt) { 1 -> listOf(1); 2 -> listOf(1, 3); else -> listOf(1, 2, 3) }
        val readings = zones.associateWith { zone ->
            val value = request.getAsJsonObject("Zone_$zone").str("Manual_meter_counter")?.trim()?.toBigDecimalOrNull()
                ?: return mapOf("status" to false, "error_msg" to "Зона $zone: вкажіть показання")
            val previous = previous(data, zone)
            if (value < previous) return mapOf("status" to false, "error_msg" to "Зона $zone: показання $value менше попереднього $previous")
            value
        }
        val geo = request.getAsJsonObject("Geodata")
        val n = store("meter reading", "account $account, counter ${data.str("counter_number")}, place ${geo.str("xpos")},${geo.str("ypos")}")
        val urls = r.files.associateWith { s.storePhoto(it, r.host, "meter reading #$n") }
        val lines = readings.map { (zone, value) ->
            val photo = request.getAsJsonObject("Zone_$zone").str("Foto_meter_counter")
            val url = urls.entries.find { it.key.name == photo || it.key.fileName == photo }?.value
            s.log("stored meter reading #$n zone $zone: $value (previous ${previous(data, zone)}), photo ${url ?: "none"}")
            val line = "зона $zone: $value (+${value - previous(data, zone)})"
            zoneOf(data, zone).addProperty("latest_readings", value.toPlainString())
            line
        }
        data.addProperty("last_date_readings", SimpleDateFormat("dd.MM.yyyy").format(Date()))
        return mapOf("status" to true, "Msg" to "Показання прийнято: ${lines.joinToString()}")
    }

    private fun zoneOf(data: JsonObject, zone: Int): JsonObject =
        data.getAsJsonObject("Zone_$zone") ?: JsonObject().also { data.add("Zone_$zone", it) }

    private fun previous(data: JsonObject, zone: Int) =
        zoneOf(data, zone).str("latest_readings")?.toBigDecimalOrNull() ?: BigDecimal.ZERO

    /** Why a multipart form is refused (its sign is checked with the tokens of the phone's user), or null. */
    private fun refusal(r: Request, account: String): String? {
        val sign = r.fields["sign"]
        val tokens = listOfNotNull(r.fields["token"]) + users.tokensOf(r.fields["phone"])
        return when {
            tokens.none { signed(it, sign, account) } -> "Помилка авторизації"
            !accounts.containsKey(account) -> "Особовий рахунок $account не знайдено"
            else -> null
        }
    }

    private fun signed(auth: JsonObject?, account: String) = signed(auth.str("token"), auth.str("sign"), account)

    /** sign = md5(token + secret + account), as the client's Sodium.getMerezhiSign makes it, with a token this server issued. */
    private fun signed(token: String?, sign: String?, account: String): Boolean {
        if (token == null || sign == null || !users.isToken(token)) return false
        val md5 = MessageDigest.getInstance("MD5").digest((token + SECRET + account).toByteArray())
        return md5.joinToString("") { "%02x".format(it) } == sign.lowercase()
    }

    private fun store(kind: String, text: String): Int {
        s.log("stored $kind #${++stored}: $text")
        return stored
    }
}
