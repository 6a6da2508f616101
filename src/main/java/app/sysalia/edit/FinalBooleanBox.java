/*
 * Immutable holder for one boolean, fixed at construction.
 */
package app.sysalia.edit;

public class FinalBooleanBox {
    public final boolean value;
    public FinalBooleanBox(boolean value){
        this.value = value;
    }
}
