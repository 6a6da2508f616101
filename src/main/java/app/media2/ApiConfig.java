/*
 * Holds one mutable static base URL string that callers may reassign.
 */
package app.media2;

public class ApiConfig {

    public static String baseUrl = "http://api.example";
}
