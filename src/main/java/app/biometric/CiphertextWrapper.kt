package app.biometric

//Used to store encryption key (plaintext) encrypted using keystore keys
class CiphertextWrapper(
    val ciphertext: ByteArray,
    val initializationVector: ByteArray,
)
