/*
 * Mutable pair of a name and an integer count with plain accessors; name starts null and count
 * starts at zero.
 */
package model.tag;

public class NamedCounter {
    public String name;
    public int count;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setName(String value) {
        name = value;
    }

    public void setCount(int value) {
        count = value;
    }
}
