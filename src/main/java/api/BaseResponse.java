package api;

/** A reply of the game server: its payload under data. */
public class BaseResponse<T> {
    /**
     * The payload of type T, as the JSON reply carries it.
     */
    public T data;
}
