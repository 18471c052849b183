package app.shared.state;

import com.squareup.otto.Bus;

/**
 * The process-wide event bus (Otto) behind SharedHolder: register, unregister and post.
 */
public class SharedState extends Bus {
}
