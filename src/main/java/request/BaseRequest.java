package request;

/** A request to the game server: its type and its payload. */
public class BaseRequest<T> {
    public String type;
    /**
     * To read a request back, pass the full parameterized Type, or Gson reads data as a map.
     */
    public T data;
}
