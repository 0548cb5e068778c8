/*
 * Eagerly built singleton holding the ApiInterface proxy; createInstance must run before
 * apiInterface is read, or it stays null.
 */
package retrofit;

public class RetrofitInstance {
    private static final RetrofitInstance ourInstance = new RetrofitInstance();
    public ApiInterface apiInterface;
    public static RetrofitInstance getInstance() {
        return ourInstance;
    }

    private RetrofitInstance() {
    }
    public void createInstance() {
        apiInterface = ApiClient.getRetrofiteClient().create(ApiInterface.class);
    }
}
