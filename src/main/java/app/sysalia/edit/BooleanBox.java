/*
 * Mutable holder for one boolean, changeable through a shared reference.
 */
package app.sysalia.edit;

public class BooleanBox {
    public boolean value;
    public BooleanBox(boolean value){
        this.value = value;
    }
}
