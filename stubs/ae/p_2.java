// Stands in for the HTTP client's event listener: each step of an exchange is told here; by default nothing is done.
package ae;

public class p_2 {

    public void d(c_2 call) {
    }

    public void a(c_2 call, e_2 request) {
    }

    public void e(c_2 call) {
    }

    public void a(c_2 call, long byteCount) {
    }

    public void f(c_2 call) {
    }

    public void b(c_2 call, ad_2 response) {
    }
}
