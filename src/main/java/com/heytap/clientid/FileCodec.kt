package com.heytap.clientid

import android.os.Build
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import kotlin.experimental.xor
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * Returns whatever the tokenizer reads first (an object, array, string, number or boolean), and
 * falls back to the default for blank or malformed text.
 */
private fun parseJsonOrDefault(value: String, default: Any?): Any? {
    return if (!isBlank(value)) {
        try {
            JSONTokener(value).nextValue()
        } catch (_: JSONException) {
            default
        }
    } else {
        default
    }
}

private fun getJsonValue(json: JSONObject?, key: String, default: Any?): Any? {
    return try {
        // A missing key and an explicit JSON null both yield the default, and so does any
        // exception thrown by get.
        if (json != null && !json.isNull(key)) json.get(key) else default
    } catch (_: Exception) {
        default
    }
}

// The first half of the stored Base64 text is XOR-masked with each byte's index.
fun decryptFile(file: File): String? {
    if (!file.exists() || !file.isFile) return null
    // Raw bytes: past index 127 the mask sets the high bit, which decoding as text would change.
    val raw = file.readBytes()
    // Integer division leaves the middle byte of an odd length unmasked: for 5 bytes only indices
    // 0 and 1 are XORed. Index 200 wraps to the byte -56. Unmasking works because XOR with the
    // same index cancels itself.
    for (i in 0 until (raw.size / 2)) {
        raw[i] = (raw[i] xor i.toByte())
    }
    // Decoded bytes are turned into text with the platform default charset.
    return String(Base64.decode(raw, Base64.DEFAULT))
}

fun decodeBase64(value: String): String {
    return String(Base64.decode(value, Base64.DEFAULT))
}

fun getJsonString(rawJson: String, json: JSONObject?, key: String, defaultValue: String): String {
    val obj = parseJsonObject(rawJson, json)
    val value = getJsonValue(obj, key, defaultValue)
    // Non-string values come back through toString, so a stored 5 becomes "5".
    return value?.toString() ?: defaultValue
}

private fun parseJsonObject(value: String, fallback: JSONObject?): JSONObject? {
    val parsed = parseJsonOrDefault(value, fallback)
    // Arrays and scalars are not objects, so the caller's object is used in their place.
    return if (parsed is JSONObject) parsed else fallback
}

private fun isAlnumAscii(value: Byte): Boolean {
    // ASCII codes for digits, lowercase letters and uppercase letters.
    return (value in 48..57) || (value in 97..122) || (value in 65..90)
}

// Writes the data as Base64 with the first half XOR-masked by index; returns false on failure.
fun encryptToFile(data: ByteArray, file: File): Boolean {
    if (!file.exists()) file.createNewFile()
    var output: FileOutputStream? = null
    return try {
        val encoded = Base64.encode(data, Base64.DEFAULT)
        // The mask is applied to the encoded text, not the raw data, so the same half-length rule
        // as in decryptFile applies.
        for (i in 0 until (encoded.size / 2)) {
            encoded[i] = (encoded[i] xor i.toByte())
        }
        output = FileOutputStream(file)
        output.write(encoded)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    } finally {
        // Runs on success and on failure alike; output is still null if the stream was never
        // opened.
        closeStream(output)
    }
}

private fun closeStream(stream: FileOutputStream?) {
    try {
        stream?.flush()
        stream?.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

// Result format: "G0" + hash + "," + encoded hash; non-alphanumeric IMEI bytes become '0'.
fun buildDeviceId(imei: String): String {
    if (isBlank(imei)) return imei
    val bytes = imei.toByteArray()
    for (i in bytes.indices) {
        if (!isAlnumAscii(bytes[i])) {
            // For example, "35-12" becomes "35012", since byte 48 is '0'.
            bytes[i] = 48
        }
    }
    val input = Build.MODEL + String(bytes)
    // If the hash is null, the result becomes "G0,".
    val hashed = DeviceHasher.hash(input) ?: ""
    val encoded = Base64.encodeToString(hashed.toByteArray(), Base64.NO_WRAP)
    return "G0$hashed,$encoded"
}

// True for null or for a string that is empty after trimming characters <= ' '.
fun isBlank(value: String?): Boolean {
    if (value == null) return true
    var end = value.length - 1
    var index = 0
    var isStart = false
    // The first phase advances index past leading whitespace. After the first visible character it
    // moves end back past trailing whitespace.
    while (index <= end) {
        val char = if (!isStart) value[index] else value[end]
        if (!isStart) {
            if (char > ' ') {
                isStart = true
            } else {
                index++
            }
        } else {
            if (char <= ' ') {
                end--
            } else {
                break
            }
        }
    }
    return value.subSequence(index, end + 1).toString() == ""
}

fun readTextFile(filePath: String): String? {
    val file = File(filePath)
    if (!file.exists() || !file.isFile) return null
    return file.readText(Charset.defaultCharset())
}
