package base;

import java.io.Serializable;

/**
 * Base of the chat SDK's data entities, which travel as JSON and in bundles.
 */
public class BaseEntity implements Serializable {
}
