// Stand-in for Play Services Wearable: lists the watch on this machine when WearLink reaches it.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists at most one node, the single watch WearLink can reach.
 */
public class NodeClient {
    public Task<List<Node>> getConnectedNodes() {
        final TaskCompletionSource<List<Node>> source = new TaskCompletionSource<>();
        WearLink.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<Node> nodes = new ArrayList<>();
                Node watch = WearLink.connect();
                if (watch != null)
                    nodes.add(watch);
                source.setResult(nodes);
            }
        });
        return source.getTask();
    }
}
