/*
 * Supplies the OkHttpClient for HttpClientProvider callers. It prefers the client exposed by an
 * INetworkService that ServiceLoader finds, and otherwise asks OkHttpClientFactory for a client
 * made from HttpClients' Cronet client.
 */
package app.zenvolio;

import com.dalveren.android.network.service.INetworkService;

import network.HttpClients;

import app.network8.OkHttpClientFactory;

import app.servicelocator.ServiceLoader;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

import garvatia.api.HttpClientProvider;

public final class NetworkClientProvider implements HttpClientProvider {

    @Override
    @NotNull
    public OkHttpClient getClient() {
        OkHttpClient okHttpClient;
        INetworkService netService = ServiceLoader.load(INetworkService.class);
        // The assignment inside the condition runs only when the service exists, so a missing
        // service and a service with a null client both fall through to the factory.
        if (netService != null && (okHttpClient = netService.getClient()) != null) {
            return okHttpClient;
        } else {
            return OkHttpClientFactory.INSTANCE.createOkHttpClient(HttpClients.INSTANCE.getCronetClient());
        }
    }
}
