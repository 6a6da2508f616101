/*
 * Builds SSL socket factories and a trust manager that adds public-key pinning on top of platform
 * certificate checks. An instance hands out its own factory, set by init or setSocketFactory, and
 * otherwise one lazily created static wrapper around the platform default factory. init pairs
 * caller-supplied key managers with a PinningTrustManager built from a host-to-pin map. The static
 * helpers load a key store from a file path and build an SSLContext whose key and trust material
 * both come from that one file.
 */
package com.dalveren.shpssdk.network.https;

import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.SpsCrypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class SslHelper {

    public static final String SSL_OPTION_NAME = XorHexCodec.decodeXor("263F39273230293D232127252825303C303421", "uwvwwuvuw");

    public static final String KEY_STORE_TYPE = XorHexCodec.decodeXor("3F3E25", "uuvuwvuvw");

    public static final String SSL_PROTOCOL = XorHexCodec.decodeXor("213A25", "uvvuuwvuu");

    /**
     * Shared by every instance and created at most once, on first use, by getDefaultSocketFactory.
     */
    private static SSLSocketFactory defaultSocketFactory;

    /**
     * Per-instance factory; it stays null until init succeeds or setSocketFactory is called, and
     * while null the shared default is returned.
     */
    private SSLSocketFactory socketFactory;

    public static final String SSL_OPTION_CODE = XorHexCodec.decodeXor("2E5B43464F", "vuvvvvuuw");

    public static final String SSL_OPTION_TAG = XorHexCodec.decodeXor("243E375A444340", "wvvwvvvwu");

    public static SSLContext buildSslContext(
            String keyStorePassword,
            String keyStorePath,
            String trustStorePassword) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException,
            CertificateException {
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        // keyStorePassword serves both to open the store and to recover the private keys inside
        // it.
        kmf.init(loadKeyStore(keyStorePath, keyStorePassword), keyStorePassword.toCharArray());
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // The same file at keyStorePath is loaded a second time with the trust store password, so
        // the trust anchors come from that file too.
        tmf.init(loadKeyStore(keyStorePath, trustStorePassword));
        final SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
        // A null SecureRandom lets the provider use its default source of randomness.
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return sslContext;
    }

    public static KeyStore loadKeyStore(final String filename, final String password)
            throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        final KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
        // A null password makes toCharArray throw NullPointerException after this stream has been
        // opened.
        final FileInputStream stream = new FileInputStream(filename);
        try {
            keyStore.load(stream, password.toCharArray());
        } finally {
            // Runs even when load throws, for example on a wrong password, so the file handle is
            // always released.
            stream.close();
        }
        return keyStore;
    }

    private synchronized SSLSocketFactory getDefaultSocketFactory() {
        if (defaultSocketFactory == null) {
            // The default factory is wrapped so its sockets also pass through the wrapper's
            // protocol adjustment.
            defaultSocketFactory =
                    new SslSocketFactoryWrapper(HttpsURLConnection.getDefaultSSLSocketFactory());
        }
        return defaultSocketFactory;
    }

    public SSLSocketFactory getSocketFactory() {
        if (socketFactory == null) {
            return getDefaultSocketFactory();
        } else {
            return socketFactory;
        }
    }

    public void init(HashMap<String, String> pinMap, KeyManager[] managers) {
        try {
            final SSLContext sslContext = SSLContext.getInstance(SSL_PROTOCOL);
            // If getInstance or init throws, the error is printed and socketFactory keeps its
            // previous value, often null, so getSocketFactory goes on returning the shared
            // default.
            sslContext.init(managers, new TrustManager[]{new SslHelper.PinningTrustManager(pinMap)}, new SecureRandom());
            socketFactory = new SslSocketFactoryWrapper(sslContext.getSocketFactory());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    public void setSocketFactory(SSLSocketFactory factory) {
        // Passing null makes getSocketFactory fall back to the shared default factory again.
        socketFactory = factory;
    }

    public static class PinningTrustManager implements X509TrustManager {

        /**
         * Filled once in the constructor with one PinEntry per map entry; a null or empty map
         * leaves it empty, and then only the platform check applies.
         */
        private List<PinEntry> pins = new ArrayList<>();

        public PinningTrustManager(HashMap<String, String> pins) {
            if (pins != null && pins.size() > 0) {
                for (Map.Entry<String, String> p : pins.entrySet()) {
                    SslHelper.PinningTrustManager.PinEntry entry = new SslHelper.PinningTrustManager.PinEntry();
                    entry.host = p.getKey();
                    entry.pinValue = p.getValue();
                    this.pins.add(entry);
                }
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {
            // not implemented
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform check runs first; a CertificateException from it ends the method before
            // any pin is looked at.
            platformTrustManager().checkServerTrusted(chain, authType);
            String subject = null;
            String pubKey = null;
            boolean pinVerfied = false;
            boolean shouldCheck = false;
            try {
                // Only the leaf certificate at index 0 is matched. The host test is a
                // case-insensitive substring check on the subject name, so host example.com
                // matches subject CN=api.example.com.
                subject = chain[0].getSubjectDN().getName();
                pubKey = SpsCrypto.getPublicKeyHash(chain[0]);

                // shouldCheck becomes true for the first entry that has a pin value, even if its
                // host does not match. With pins for other hosts only, this chain is therefore
                // rejected.
                for (PinEntry entry : pins) {
                    // entries without a pin value are skipped
                    if (TextUtils.isEmpty(entry.pinValue)) {
                        continue;
                    } else {
                        shouldCheck = true;
                    }

                    if (!TextUtils.isEmpty(subject) && !TextUtils.isEmpty(entry.host) &&
                            subject.toLowerCase().contains(entry.host.toLowerCase()) &&
                            !TextUtils.isEmpty(pubKey) &&
                            !TextUtils.isEmpty(entry.pinValue) &&
                            TextUtils.equals(pubKey.toLowerCase(), entry.pinValue.toLowerCase())) {
                        pinVerfied = true;
                        break;
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            // Rejection happens only when at least one pin value exists and no entry matched both
            // host and key; with no pins, passing the platform check is enough.
            if (shouldCheck && !pinVerfied) {
                throw new CertificateException(XorHexCodec.decodeXor("1C1803141B1E12560510070010040399CAED263E3A253232293E232126262A25323C333421", "uvuuwwvvw"));
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Returns an empty array, so no issuer list is offered during the handshake.
            return new X509Certificate[0];
        }

        /**
         * Looked up again on every checkServerTrusted call; the result is not cached.
         */
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initialises the factory with the platform's default trust
                // anchors.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        return (X509TrustManager) tm;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                throw new CertificateException(e);
            }
            // Reached when the factory offers no X509TrustManager.
            throw new CertificateException();
        }

        /**
         * A non-static inner class, so each entry is tied to an enclosing PinningTrustManager
         * instance.
         */
        public class PinEntry {
            public String host;
            public String pinValue;
        }
    }
}
