package backend;

import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsRequest;
import com.dalveren.foody.driver.login.clientstate.protocol.ClientStatsResponse;
import com.dalveren.foody.driver.login.tob.protocol.RequestTobTokenLogin;
import com.dalveren.foody.driver.login.tob.protocol.ResponseTobTokenLogin;
import com.dalveren.foody.driver.login.tob.protocol.TobAccount;
import com.dalveren.protocol.action.CommandExt;
import com.dalveren.protocol.action.Errcode;
import com.dalveren.protocol.coreserver.protocol.MessageHeader;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The login side of the core-server stand-in (CoreServerTcp.login): client stats give the device a
 * client id (the one it sent, or a new one); the tob-token login takes a nonce the account pages'
 * server issued ({@link #issueNonce}, used once) or a tob token it gave out before, and answers
 * with the driver's account and a tob token. A driver's login on another client (device) takes his
 * session over: the tokens given to his other clients become {@link #replaced}. Other commands are
 * not its own: {@link #answer} returns null for them.
 */
public final class CoreLogin {

    /** Nonces not yet used: nonce -> account. */
    private final Map<String, TobAccount> nonces = new ConcurrentHashMap<>();
    /** Tob tokens given out: token -> account. */
    public final Map<String, TobAccount> tokens = new ConcurrentHashMap<>();
    /** The client each tob token was given to: token -> client id. */
    private final Map<String, String> clients = new ConcurrentHashMap<>();
    /** Tob tokens that a later login of their driver on another client took over. */
    public final Set<String> replaced = ConcurrentHashMap.newKeySet();

    /** A nonce for the driver [userId], as the account page's login hands it to the app. */
    public String issueNonce(long userId, String phone) {
        String nonce = UUID.randomUUID().toString();
        nonces.put(nonce, new TobAccount.Builder().userid(userId).phone(phone).build());
        return nonce;
    }

    /** The reply body for a login command, or null when the command is not login's. */
    byte[] answer(Wire wire, MessageHeader header, byte[] body) throws IOException {
        // Login's commands are long commands of the core-server-ext service.
        if (!Boolean.TRUE.equals(header.extended_service) || header.cmd == null) return null;
        int cmd = header.cmd;
        if (cmd == CommandExt.CMD_CLIENT_STATS.getValue()) {
            ClientStatsRequest request = wire.parseFrom(body, ClientStatsRequest.class);
            String clientId = request.clientid == null || request.clientid.isEmpty()
                    ? UUID.randomUUID().toString() : request.clientid;
            return new ClientStatsResponse.Builder()
                    .requestid(request.requestid)
                    .errcode(Errcode.OK.getValue())
                    .clientid(clientId)
                    .build().toByteArray();
        }
        if (cmd == CommandExt.CMD_TOB_TOKEN_LOGIN.getValue()) {
            RequestTobTokenLogin request = wire.parseFrom(body, RequestTobTokenLogin.class);
            TobAccount account = request.nonce != null && !request.nonce.isEmpty()
                    ? nonces.remove(request.nonce)
                    : request.last_token == null ? null : tokens.get(request.last_token);
            ResponseTobTokenLogin.Builder reply = new ResponseTobTokenLogin.Builder().requestid(request.requestid);
            if (account == null) {
                return reply.errcode(Errcode.UNKNOWN.getValue()).err_message("login failed").build().toByteArray();
            }
            return reply.errcode(Errcode.OK.getValue()).tob_token(login(account, request.clientid)).tob_account(account).build().toByteArray();
        }
        return null;
    }

    /** A new tob token for the driver of account on clientId; his tokens on other clients are replaced. */
    public String login(TobAccount account, String clientId) {
        String client = String.valueOf(clientId);
        tokens.entrySet().removeIf(e -> Objects.equals(e.getValue().userid, account.userid)
                && !client.equals(clients.get(e.getKey())) && replaced.add(e.getKey()));
        String tobToken = UUID.randomUUID().toString();
        tokens.put(tobToken, account);
        clients.put(tobToken, client);
        return tobToken;
    }
}
