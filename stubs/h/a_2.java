// Stands in for the HTTP client's connection.
package h;

import ae.r_2;

public final class a_2 {
    private final boolean multiplexed;
    private final r_2 handshake;

    public a_2(boolean multiplexed, r_2 handshake) {
        this.multiplexed = multiplexed;
        this.handshake = handshake;
    }

    public boolean isMultiplexed() {
        return multiplexed;
    }

    public r_2 bB() {
        return handshake;
    }
}
