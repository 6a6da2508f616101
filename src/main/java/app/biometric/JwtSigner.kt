/*
 * Builds RS256-signed JWTs and the RSA key material behind them. createJwt serialises a fixed
 * header and a payload of user, device, scenario and challenge fields, base64url-encodes both, and
 * hands the dot-joined pair to signRs256. signRs256 rebuilds a private key from a base64 PKCS#8
 * string, which is the form encodePrivateKey produces from a pair made by generateKeyPair.
 * encodePublicKey and toPemPublicKey give the matching public half as text.
 */
package app.biometric

import android.os.Build
import android.util.Base64
import app.json.putNumber
import app.json.putString
import com.google.gson.JsonObject
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

object JwtSigner {

    fun createJwt(
        userId: Long, deviceId: String, scenario: Int,
        challengeId: String?, privateKey: String
    ): String {
        val header = JsonObject().apply {
            putString("alg", "RS256")
            putString("typ", "JWT")
        }

        val payload = JsonObject().apply {
            putNumber("userid", userId)
            putString("deviceid", deviceId)
            putNumber("scenario", scenario)
            putString("challenge_id", challengeId)
        }

        // JWT segments use unpadded, single-line base64url
        val headerBase64 = encodeBase64(header.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        val payloadBase64 = encodeBase64(payload.toString().toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        // The signing input is exactly the two encoded segments joined by a dot, so a verifier
        // must rebuild it from the same bytes; segments H and P are signed as "H.P", and the token
        // becomes "H.P.S".
        val signature = signRs256("$headerBase64.$payloadBase64", privateKey)
        // An unsigned token is returned blank, which callers treat as a failed JWT.
        if (signature.isEmpty()) {
            return ""
        }
        val signatureBase64 = encodeBase64(signature, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

        return "$headerBase64.$payloadBase64.$signatureBase64"
    }

    /**
     * Every failure is caught and turned into an empty array, which createJwt checks for: an
     * undecodable key string becomes an empty key spec, and a malformed or non-RSA key also fails
     * here.
     */
    private fun signRs256(data: String, privateKeyString: String): ByteArray {
        return try {
            val keySpec = PKCS8EncodedKeySpec(decodeBase64(privateKeyString, Base64.DEFAULT))
            val keyFactory = KeyFactory.getInstance("RSA")
            Signature.getInstance("SHA256withRSA").run {
                initSign(keyFactory.generatePrivate(keySpec))
                update(data.toByteArray())
                sign()
            }
        } catch (e: Throwable) {
            byteArrayOf()
        }
    }


    fun encodeBase64(input: ByteArray, flags: Int): String {
        return Base64.encodeToString(input, flags)
    }

    /**
     * Returns an empty array instead of throwing when the input cannot be decoded.
     */
    fun decodeBase64(input: String?, flags: Int): ByteArray {
        return try {
            Base64.decode(input, flags)
        } catch (e: Throwable) {
            byteArrayOf()
        }
    }


    fun encodePublicKey(keyPair: KeyPair): String {
        return encodeBase64(keyPair.public.encoded, Base64.DEFAULT)
    }

    fun encodePrivateKey(keyPair: KeyPair): String {
        return encodeBase64(keyPair.private.encoded, Base64.DEFAULT)
    }


    fun toPemPublicKey(publicKey: String): String {
        return "-----BEGIN PUBLIC KEY-----\n" +publicKey +"-----END PUBLIC KEY-----"
    }

    /**
     * Returns null on API level 23 and below, because the check is strictly greater than M;
     * otherwise it returns a fresh 2048-bit RSA pair.
     */
    fun generateKeyPair(): KeyPair? {
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val keyGen: KeyPairGenerator = KeyPairGenerator.getInstance("RSA")
            keyGen.initialize(2048)
            keyGen.generateKeyPair()
        } else {
            null
        }
    }
}
