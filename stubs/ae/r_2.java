// Stands in for the HTTP client's TLS handshake record of a connection.
package ae;

public final class r_2 {
}
