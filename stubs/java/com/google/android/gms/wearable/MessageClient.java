// Stand-in for Play Services Wearable: sends a message to the watch on this machine over WearLink.
package com.google.android.gms.wearable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class MessageClient {
    private static int nextRequestId = 1;

    public Task<Integer> sendMessage(final String nodeId, final String path, final byte[] data) {
        final TaskCompletionSource<Integer> source = new TaskCompletionSource<>();
        WearLink.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (WearLink.send(nodeId, path, data)) {
                    synchronized (MessageClient.class) {
                        source.setResult(nextRequestId++);
                    }
                }
            }
        });
        return source.getTask();
    }
}
