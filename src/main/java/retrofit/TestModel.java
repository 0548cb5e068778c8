/*
 * Declares an empty public class with no fields or methods.
 */
package retrofit;

public class TestModel {

}
