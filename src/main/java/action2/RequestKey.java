/*
 * Identifies a request by a random seed: equality and hashing use only the seed, while the string
 * form prefixes the current session's user id.
 */
package action2;

import java.util.UUID;

public class RequestKey {
    public long seed = randomSeed();
    public static long randomSeed() {
        UUID uuid = UUID.randomUUID();
        // XOR folds both 64-bit halves of the UUID into one long, and a negative result is then
        // negated.
        long key = uuid.getMostSignificantBits() ^ uuid.getLeastSignificantBits();
        if (key < 0) {
            key = -key;
        }
        return key;
    }
    public String buildKey(){
        // The session is read on every call, so the text follows the user who is signed in at that
        // moment.
        return AppRuntime.INSTANCE.getSession().getUserId() + seed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof RequestKey)) {
            return false;
        }
        RequestKey key = (RequestKey)obj;
        return this.seed == key.seed;
    }

    @Override
    public int hashCode() {
        // Equal seeds give equal hashes, as equals requires.
        return (int)(this.seed % Integer.MAX_VALUE);
    }

    @Override
    public String toString() {
        return buildKey();
    }

}
