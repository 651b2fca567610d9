// Stand-in server's user/... paths: accounts of app users, SMS and restore codes, tokens, profiles.
package stubserver

import com.goterl.lazysodium.LazySodiumJava
import com.goterl.lazysodium.SodiumJava
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonObject
import java.util.UUID

/** The app id and secret the client's Sodium object uses (plain constants in its code). */
internal const val APP_ID = "YOUR_APP_ID"
internal const val SECRET = "YOUR_APP_SECRET"

internal class User(val id: Int, val phone: String, var pin: String) {
    var active = false
    var code: String? = null
    var restoreCode: String? = null
    var fingerprint: String? = null
    var name = ""
    var surname = ""
    var email = ""
    var photoUrl: String? = null
}

internal class Users(private val s: StubServer) {
    private val byPhone = LinkedHashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val sodium by lazy { LazySodiumJava(SodiumJava()) }
    private val ok = error(0, "")

    init {
        for (item in JsonParser.parseString(readData("users.json")) as JsonArray) {
            val o = item.asJsonObject
            add(o.str("phone")!!, o.str("pin")!!).apply {
                active = true
                name = o.str("name") ?: ""
                surname = o.str("surname") ?: ""
                email = o.str("email") ?: ""
            }
        }
    }

    /** Tokens this server issued to the phone's user. */
    fun tokensOf(phone: String?): List<String> = tokens.filterValues { it.phone == phone }.keys.toList()

    fun isToken(token: String?) = tokens.containsKey(token)

    fun create(r: Request): Any {
        authError(r.json)?.let { return mapOf("error" to it, "send" to false) }
        val phone = r.str("phone")
        val pin = r.str("pin")
        if (phone.isNullOrBlank() || pin.isNullOrBlank()) return mapOf("error" to error(400, "Вкажіть телефон і PIN"), "send" to false)
        val user = byPhone[phone]
        if (user?.active == true) return mapOf("error" to error(409, "Цей номер уже зареєстровано"), "send" to false)
        val pending = user ?: add(phone, pin)
        pending.pin = pin
        pending.code = s.sms(phone, "activation")
        s.log("stored pending user ${pending.id} ($phone)")
        return mapOf("error" to ok, "send" to true, "user_id" to pending.id)
    }

    fun updateInfo(r: Request): Any {
        authError(r.json)?.let { return mapOf("error" to it, "activated" to false) }
        val user = byPhone[r.str("phone")] ?: return mapOf("error" to error(404, "Номер не зареєстровано"), "activated" to false)
        val activate = r.str("activate_code")
        val restore = r.str("restore_code")
        val newPin = r.str("new_pin")
        val wrong = mapOf("error" to error(403, "Невірний код із SMS"), "activated" to false)
        when {
            activate != null -> {
                if (activate != user.code) return wrong
                user.code = null
                s.log("activated user ${user.id} (${user.phone})")
            }
            restore != null -> {
                if (restore != user.restoreCode) return wrong
                if (newPin.isNullOrBlank()) return mapOf("error" to error(400, "Вкажіть новий PIN"), "activated" to false)
                user.pin = newPin
                user.restoreCode = null
                s.log("stored new PIN of user ${user.id} (${user.phone})")
            }
            else -> return wrong
        }
        user.active = true
        return signIn(user) + ("activated" to true)
    }

    /** user/updateinfo as multipart: the profile JSON in part "data" and an optional photo file. */
    fun setProfile(r: Request): Any {
        val data = parseObject(r.fields["data"]) ?: return mapOf("error" to error(400, "Немає даних профілю"))
        authError(data)?.let { return mapOf("error" to it) }
        val user = tokens[data.str("authToken")] ?: return mapOf("error" to error(401, "Сесія недійсна, увійдіть знову"))
        data.getAsJsonObject("userData")?.let {
            user.name = it.str("name") ?: user.name
            user.surname = it.str("surname") ?: user.surname
            user.email = it.str("email") ?: user.email
        }
        s.log("stored profile of user ${user.id} (${user.phone}): ${user.name} ${user.surname} ${user.email}")
        r.files.firstOrNull()?.let { user.photoUrl = s.storePhoto(it, r.host, "profile of user ${user.id}") }
        return mapOf("error" to ok, "phone" to user.phone, "id" to user.id)
    }

    fun auth(r: Request): Any {
        authError(r.json)?.let { return mapOf("error" to it) }
        val phone = r.str("phone")
        val pin = r.str("pin")
        val fingerprint = r.str("fingerprint")
        val user = when {
            pin != null -> byPhone[phone]?.takeIf { it.pin == pin }
            fingerprint != null -> byPhone.values.find { it.fingerprint == fingerprint && (phone == null || it.phone == phone) }
            else -> null
        } ?: return mapOf("error" to error(401, "Невірний номер телефону або PIN"))
        if (!user.active) return mapOf("error" to error(403, "Номер не підтверджено кодом із SMS"))
        return signIn(user) + ("user_id" to user.id)
    }

    fun get(r: Request): Any {
        authError(r.json)?.let { return mapOf("error" to it) }
        val user = tokens[r.str("authToken")] ?: return mapOf("error" to error(401, "Сесія недійсна, увійдіть знову"))
        return mapOf(
            "error" to ok, "id" to user.id.toString(), "phone" to user.phone, "name" to user.name,
            "surname" to user.surname, "email" to user.email, "url_img" to user.photoUrl
        )
    }

    fun changePin(r: Request): Any {
        authError(r.json)?.let { return mapOf("error" to it, "send" to false) }
        val user = byPhone[r.str("phone")] ?: return mapOf("error" to error(404, "Номер не зареєстровано"), "send" to false)
        user.restoreCode = s.sms(user.phone, "PIN restore")
        return mapOf("error" to ok, "send" to true)
    }

    private fun add(phone: String, pin: String) = User(byPhone.size + 1, phone, pin).also { byPhone[phone] = it }

    /** A new token (and the user's fingerprint, made once). */
    private fun signIn(user: User): Map<String, Any> {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        val fingerprint = user.fingerprint ?: UUID.randomUUID().toString().also { user.fingerprint = it }
        s.log("issued token $token to user ${user.id} (${user.phone})")
        return mapOf("error" to ok, "authToken" to token, "fingerprint" to fingerprint)
    }

    private fun error(code: Int, message: String) = mapOf("code" to code, "message" to message)

    /** Opens the client's hash (secret + app id sealed with its key and nonce); null when it holds what this server knows. */
    private fun authError(body: JsonObject?): Map<String, Any>? {
        val auth = body?.getAsJsonObject("auth")
        val hash = hex(auth.str("hash"))
        val key = hex(auth.str("key"))
        val nonce = hex(auth.str("nonce"))
        if (hash == null || key?.size != 32 || nonce?.size != 24 || hash.size < 16) return error(400, "Немає підпису застосунку")
        val message = ByteArray(hash.size - 16)
        if (!sodium.cryptoSecretBoxOpenEasy(message, hash, hash.size.toLong(), nonce, key) ||
            String(message, Charsets.UTF_8) != SECRET + APP_ID
        ) return error(401, "Невірний підпис застосунку")
        return null
    }

    private fun hex(s: String?): ByteArray? = try {
        if (s == null || s.length % 2 != 0) null else ByteArray(s.length / 2) { s.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    } catch (e: NumberFormatException) {
        null
    }
}
