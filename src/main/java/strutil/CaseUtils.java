/*
 * Converts camelCase strings to UPPER_SNAKE_CASE and upper-cases the first letter of a string.
 */
package strutil;

public class CaseUtils
{
    public static String toUpperSnake(String string)
    {
        // A null input throws here. Input containing a space skips the underscore step but is
        // still upper-cased below, so "foo Bar" becomes "FOO BAR".
        StringBuilder sb = new StringBuilder(string);
        //There is no change in the original string if it contains a space
        if (!string.contains(" "))
        {
            // i counts the underscores already inserted, which shifts each insert position. For
            // "fooBarBaz", j=3 inserts at 3 and j=6 inserts at 7, giving "foo_Bar_Baz" and then
            // "FOO_BAR_BAZ".
            int i = 0;
            for (int j=0; j<string.length(); j++)
            {
                if (Character.isUpperCase(string.charAt(j)))
                {
                    sb.insert(j + i, "_");
                    i++;
                }
            }
        }
        String upperSnake = sb.toString().toUpperCase();// ToUpperCase
        // A leading capital produces a leading underscore, for example "FooBar" becomes
        // "_Foo_Bar"; only that one underscore is removed, giving "FOO_BAR".
        if (upperSnake.startsWith("_"))
        {
            upperSnake = upperSnake.substring(1);
        }
        return upperSnake;
    }

    public static String capitalize(String s)
    {
        // Both null and "" return null rather than the input.
        if (isNullOrEmpty(s))
        {
            return null;
        }
        else if (Character.isUpperCase(s.charAt(0)))
        {
            return s;
        }
        else
        {
            return (Character.toUpperCase(s.charAt(0)) + s.substring(1));
        }
    }

    public static boolean isNullOrEmpty(String val)
    {
        return val == null || val.equals("");
    }
}
