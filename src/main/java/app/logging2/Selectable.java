/*
 * Interface for list items that can report whether they are currently selected.
 */
package app.logging2;

public interface Selectable {
    /**
     * 返回当前条目是否被选中
     */
    boolean isSelected();
}
