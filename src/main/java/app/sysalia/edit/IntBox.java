/*
 * Mutable holder for one int, changeable through a shared reference.
 */
package app.sysalia.edit;

public class IntBox {
    public int value;
    public IntBox(int value){
        this.value = value;
    }
}
