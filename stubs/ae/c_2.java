// Stands in for the HTTP client's call, the key the event listener is told about.
package ae;

public interface c_2 {
}
