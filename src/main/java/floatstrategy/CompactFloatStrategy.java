package floatstrategy;

/** The bubble without the page's header: placed where it is asked to be. */
public class CompactFloatStrategy extends FloatStrategy {

    @Override
    protected int topOffset() {
        return 0;
    }
}
